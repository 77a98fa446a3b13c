/*
 * Covers the sticker-pack flows and the Plus subscription dialog reached from the composer,
 * checked against the homeserver's setkaProfiles, setkaPacks and setkaPlus state. The fixture
 * matches ComposerTest: a fresh StandInHomeserver with alice and bob and a shared public room
 * Team. Packs are stored per user id in setkaProfiles.stickerPacks, and each pack is a JSON object
 * with name, kind and a stickers array. Share tokens map to an owner and a pack id in
 * setkaPacks.shares, and payments map to (user, plan, status) in setkaPlus.payments. Tests either
 * build packs in the UI and watch the server copy change, or seed the server and check what the UI
 * shows.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import io.element.android.setka.AppDriver
import io.element.android.setka.FakeMediaStore
import io.element.android.setka.MainActivity
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.Room
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.array
import io.element.android.stubs.homeserver.jsonOf
import io.element.android.stubs.homeserver.string
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetkaPacksTest {
    /**
     * Must be reachable through a public getter for JUnit to apply it; it launches MainActivity
     * for each test.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Started during construction, so the users and room below exist before any test runs; each
     * test instance gets its own server.
     */
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    private val alice = homeserver.registerUser("alice", "secret", displayName = "Alice")
    private val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")
    /**
     * bob's join gives Team the "Bob joined" entry that openTeam waits for.
     */
    private val team: Room = homeserver.state.write {
        homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Team", "preset" to "public_chat")).also { room ->
            homeserver.rooms.join(room, homeserver.state.users.getValue(bob))
        }
    }

    @After
    fun stop() = homeserver.stop()

    /**
     * Signs in as the given user, which can be "alice" or "bob", and waits until Team's timeline
     * is on screen.
     */
    private fun openTeam(user: String) {
        app.passSplash()
        app.signIn(homeserver, user, "secret")
        app.click("Team")
        app.waitForText("Bob joined")
    }

    /**
     * A user with no packs gives an empty list thanks to orEmpty; toList copies the list inside
     * the read so later polling sees a snapshot.
     */
    private fun packs(userId: String) = homeserver.state.read { homeserver.setkaProfiles.stickerPacks[userId].orEmpty().toList() }

    /**
     * The sticker picker is taken as open once its "New pack" entry shows.
     */
    private fun openStickers() {
        rule.onNodeWithContentDescription("Stickers").performClick()
        app.waitForText("New pack")
    }

    @Test
    fun `a pack is created, gets an image whose sticker is sent, is renamed, loses the sticker, is shared and deleted`() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Sixteen bytes are enough here, because the gallery only has to list a file to pick.
        FakeMediaStore.install().add("cat.png", "image/png", ByteArray(16) { it.toByte() })
        openTeam("alice")

        openStickers()
        // More than one node carries "New pack", so the last one is clicked instead of using
        // onNodeWithText, which fails when several match.
        rule.onAllNodesWithText("New pack").onLast().performClick()
        app.typeInto(PACK_NAME, "Cats")
        app.click("Create pack")
        // Creating the pack stores it on the server under alice's id.
        app.waitUntil { packs(alice).any { it.string("name") == "Cats" } }

        app.waitForText("Upload media")
        app.click("Upload media")
        app.waitForText("Gallery")
        rule.onNodeWithContentDescription("1").performClick()
        app.click("Send")
        // single() also checks that only one pack exists; its stickers array reaching size 1 shows
        // the upload was added to it.
        app.waitUntil { packs(alice).single().array("stickers")?.size == 1 }

        openStickers()
        app.waitUntil { rule.onAllNodesWithContentDescription("1").fetchSemanticsNodes().isNotEmpty() }
        // The sticker may show under the same description more than once, so the first match is
        // sent.
        rule.onAllNodesWithContentDescription("1").onFirst().performClick()
        // The sent sticker event points at uploaded media through an mxc URL.
        app.waitUntil { homeserver.state.read { team.events.any { it.type == "m.sticker" && it.content.string("url")!!.startsWith("mxc://") } } }

        openStickers()
        app.click("Edit pack")
        // The name field is found by the text it still holds, "Cats", and replaced as a whole.
        rule.onNode(hasSetTextAction() and hasText("Cats")).performTextReplacement("Kittens")
        app.click("Done")
        app.waitUntil { packs(alice).single().string("name") == "Kittens" }

        // The picker stays open under the editor, which closes.
        app.waitUntil { rule.onAllNodesWithText("Edit pack").fetchSemanticsNodes().size == 1 }
        // Inside the editor, the control described as "Delete pack" empties the stickers array,
        // while the pack itself stays.
        app.click("Edit pack")
        rule.onNodeWithContentDescription("Delete pack").performClick()
        app.waitUntil { packs(alice).single().array("stickers")?.isEmpty() == true }

        // Share starts a chooser; the real send intent sits inside it under EXTRA_INTENT, and its
        // EXTRA_TEXT is the link.
        app.click("Share")
        val chooser = shadowOf(rule.activity.application).let { shadow ->
            app.waitUntil { shadow.peekNextStartedActivity() != null }
            shadow.nextStartedActivity
        }
        val link = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Sharing creates exactly one token, and the link ends with it.
        val token = homeserver.state.read { homeserver.setkaPacks.shares.keys.single() }
        assertEquals("https://matrix.chat.example/setka-pack/$token", link)

        // The first "Delete pack" opens the confirmation, and the last one, inside the dialog,
        // confirms it.
        rule.onAllNodesWithText("Delete pack").onFirst().performClick()
        app.waitForText("Delete the pack?")
        rule.onAllNodesWithText("Delete pack").onLast().performClick()
        app.waitUntil { packs(alice).isEmpty() }
    }

    @Test
    fun `another user adds a shared pack from its link`() {
        // Seeds a pack owned by alice directly on the server, with id p1 and one sticker.
        homeserver.setkaProfiles.stickerPacks[alice] = mutableListOf(
            jsonOf("id" to "p1", "name" to "Dogs", "kind" to "sticker", "stickers" to listOf(jsonOf("id" to "s1", "name" to "dog", "mxc_url" to "mxc://chat.example/dog"))),
        )
        // The token tok1 resolves to alice's pack p1, which is what bob's link refers to.
        homeserver.setkaPacks.shares["tok1"] = alice to "p1"
        openTeam("bob")

        // A link to no pack shows the preview with its error and nothing to add.
        rule.runOnUiThread { rule.activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://matrix.chat.example/setka-pack/gone"))) }
        app.waitForText("Unknown share link")
        // With no pack behind the link, adding stays disabled.
        rule.onNodeWithText("Add pack").assertIsNotEnabled()
        app.click("Cancel")
        // A VIEW intent on the pack link is delivered as if the link had been opened from outside
        // the app.
        rule.runOnUiThread { rule.activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://matrix.chat.example/setka-pack/tok1"))) }
        app.waitForText("Dogs")
        app.click("Add pack")
        // The copied pack remembers the token it came from in source_token.
        app.waitUntil { packs(bob).any { it.string("name") == "Dogs" && it.string("source_token") == "tok1" } }
        app.waitForText("Pack added")
    }

    @Test
    fun `an emoji pack without Setka Plus opens the Plus dialog`() {
        // The kind "emoji", unlike "sticker", is what makes opening the pack ask for Plus when
        // alice has no subscription.
        homeserver.setkaProfiles.stickerPacks[alice] = mutableListOf(
            jsonOf("id" to "e1", "name" to "Faces", "kind" to "emoji", "stickers" to listOf(jsonOf("id" to "s1", "name" to ":smile:", "mxc_url" to "mxc://chat.example/smile"))),
        )
        openTeam("alice")
        openStickers()
        app.click("Faces")
        app.waitForText("Custom emoji need Setka Plus")
        // Several nodes carry this text, and the last one is clicked.
        rule.onAllNodesWithText("Open subscription").onLast().performClick()
        app.waitForText("Setka Plus is not active")
        app.waitForText("Plus: 199.0 ₽")
    }

    @Test
    fun `a plan bought from the composer opens the checkout and stays pending, and a promo code is refused`() {
        openTeam("alice")
        openStickers()
        rule.onAllNodesWithText("Open subscription").onLast().performClick()
        app.click("Buy")
        val launched = shadowOf(rule.activity.application)
        app.waitUntil { launched.peekNextStartedActivity() != null }
        // The checkout URL is built from the server URL and the payment id; pay_1 is the first
        // payment made on this server.
        assertEquals(homeserver.url + "/setka_plus/checkout/pay_1", launched.nextStartedActivity.dataString)
        // The payment is recorded for alice's monthly plan and stays pending, since nothing
        // completes it in the test.
        assertEquals(Triple(alice, "plus_month", "pending"), homeserver.state.read { homeserver.setkaPlus.payments["pay_1"] })

        // The promo field is found by its label together with the ability to set text.
        rule.onNode(hasSetTextAction() and hasText("Promo code")).performTextInput("FREE2026")
        app.click("Redeem")
        // An unknown code is refused with the server's own message text.
        app.waitForText("Промокод не найден")
    }

    @Test
    fun `with checkout off, the Plus dialog offers promo codes only`() {
        // With checkout disabled on the server, the dialog still lists the plan but offers no Buy.
        homeserver.setkaPlus.checkoutEnabled = false
        openTeam("alice")
        openStickers()
        rule.onAllNodesWithText("Open subscription").onLast().performClick()
        app.waitForText("Plus: 199.0 ₽")
        app.waitForText("Redeem")
        assertTrue("Buy" !in rule.visibleTexts())
    }

    private companion object {
        /**
         * The label typeInto uses to find the pack name field.
         */
        const val PACK_NAME = "Pack name"
    }
}
