/*
 * Runs the app's own profile screens end to end under Robolectric against an in-process
 * homeserver, signing in as Alice and then checking what the server stored or what another user is
 * served. Each test seeds server state with homeserver.state.write, drives the UI through
 * AppDriver and the Compose rule, and polls with waitUntil because saves reach the server
 * asynchronously. Bob is registered only when a test calls bob(), and his authenticated client
 * reads Alice's custom profile the way other users receive it.
 */
package io.element.android.features.preferences.impl.user

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.OtherDevice
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.jsonOf
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * JUnit builds a new instance for each test, so every test gets its own started homeserver
     * with Alice already registered, and stop() shuts it down afterwards.
     */
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    private val alice = homeserver.registerUser("alice", "secret", displayName = "Alice")

    @After
    fun stop() = homeserver.stop()

    /**
     * Registers Bob and signs him in on a separate device, returning that device's client; since
     * it registers him, call it at most once per test.
     */
    private fun bob() = homeserver.registerUser("bob", "secret", displayName = "Bob").let { OtherDevice(homeserver, "bob", "secret").client }

    /**
     * Fetches Alice's custom profile as served to the given client and parses the body as JSON;
     * getOrThrow fails the calling test on any request error.
     */
    private fun aliceSetkaProfileAsSeenBy(client: io.element.android.libraries.matrix.impl.HttpMatrixClient) = runBlocking {
        JSONObject(client.executeAuthenticatedRequest("GET", "/_matrix/client/v3/user/$alice/setka_profile").getOrThrow().decodeToString())
    }

    /** Alice signs in and opens "My profile" from home's account menu. */
    private fun openMyProfile() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")
        rule.onNodeWithContentDescription("Settings").performClick()
        app.click("Мой профиль")
        app.waitForText("Done")
    }

    /** The round button that moves a verification screen on (it has an icon and no text). */
    private fun clickNext() {
        // onNode needs exactly one match, so this relies on the verification screen having a
        // single clickable node that is neither a text field nor the back button.
        rule.onNode(hasClickAction() and !hasSetTextAction() and !hasContentDescription("Back")).performClick()
        rule.waitForIdle()
    }

    /**
     * Takes the last validation recorded for the address, so if a code was sent more than once the
     * newest one is used.
     */
    private fun codeSentTo(address: String) = homeserver.state.read { homeserver.setkaProfiles.threePidValidations.values.last { it.address == address }.code }

    @Test
    fun `a new name and bio reach other users, leaving with an unsaved edit asks, and the background needs Setka Plus`() {
        // Seeding a bio before sign-in lets the test check that the form is filled from the server
        // rather than starting empty.
        homeserver.state.write { homeserver.setkaProfiles.profiles[alice] = jsonOf("bio" to "Hello") }
        openMyProfile()
        // The form starts from the stored profile once it has arrived.
        app.waitForText("Hello")
        // The background control must not be offered here, as the test name ties it to Setka Plus.
        assertTrue(rule.onAllNodes(hasContentDescription("Background")).fetchSemanticsNodes().isEmpty())
        app.type("Alice", "Alice Cooper")
        app.type("Hello", "I sing")
        // Leaving with unsaved edits brings up a prompt; its Save must both send the update and
        // close the editor, which the wait checks through "Done" disappearing.
        rule.onNodeWithContentDescription("Back").performClick()
        app.click("Save")
        app.waitUntil { homeserver.setkaProfiles.profileUpdates.isNotEmpty() && "Done" !in rule.visibleTexts() }
        val bob = bob()
        // The display name goes through the standard profile API and the bio through the custom
        // profile endpoint, so both paths are checked from Bob's side.
        assertEquals("Alice Cooper", runBlocking { bob.getProfile(io.element.android.libraries.matrix.api.core.UserId(alice)).getOrThrow().displayName })
        assertEquals("I sing", aliceSetkaProfileAsSeenBy(bob).getString("bio"))
    }

    @Test
    fun `profile customization saves the badge emoji and colour, sending only the keys that changed`() {
        homeserver.state.write {
            // The stored color and status emoji are the baseline, so after changing only the color
            // and picking a badge, only those two keys may be sent.
            homeserver.setkaProfiles.profiles[alice] = jsonOf("bio" to "Hi", "color" to "#000000", "status_emoji_mxc" to "mxc://chat.example/status")
            homeserver.setkaProfiles.stickerPacks[alice] = mutableListOf(
                jsonOf("id" to "faces", "name" to "Faces", "kind" to "emoji", "stickers" to listOf(mapOf("id" to "smile", "name" to ":smile:", "mxc_url" to "mxc://chat.example/smile"))),
            )
        }
        openMyProfile()
        rule.onNodeWithText("Customize profile").performScrollTo().performClick()
        // The form starts from the stored profile once it has arrived.
        app.waitForText("#000000")
        val smile = hasContentDescription(":smile:")
        // The sticker pack arrives after the form, so the emoji button is awaited in the unmerged
        // tree, where its content description is exposed.
        app.waitUntil { rule.onAllNodes(smile, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        app.type("#000000", "#1E88E5")
        rule.onAllNodes(smile, useUnmergedTree = true)[0].performClick()
        app.click("Save")
        app.waitUntil { homeserver.setkaProfiles.profileUpdates.isNotEmpty() }
        // single() also fails if the save produced more than one update request.
        val (_, sent) = homeserver.setkaProfiles.profileUpdates.single()
        assertEquals(setOf("color", "badge_emoji_mxc"), sent.keys)
        assertEquals(jsonOf("color" to "#1E88E5", "badge_emoji_mxc" to "mxc://chat.example/smile"), JsonObject(sent))
    }

    @Test
    fun `an e-mail is added with the code sent to it, and a wrong code is refused`() {
        openMyProfile()
        app.click("Add e-mail")
        app.typeInto("E-mail", "alice@example.org")
        clickNext()
        app.waitForText("Enter the code sent to your e-mail")
        val code = codeSentTo("alice@example.org")
        // Picks a code that differs from the real one: for a sent code of 111111 it types 222222,
        // otherwise 111111, so this first attempt is always wrong.
        app.typeInto("Code", if (code == "111111") "222222" else "111111")
        clickNext()
        app.waitForText("Wrong code")
        app.typeInto("Code", code)
        clickNext()
        app.waitForText("alice@example.org")
        assertTrue(homeserver.state.read { ("email" to "alice@example.org") in homeserver.state.users.getValue(alice).threePids })
    }

    @Test
    fun `a phone number is changed with the texted code`() {
        homeserver.state.write { homeserver.state.users.getValue(alice).threePids += "msisdn" to "+70000000000" }
        openMyProfile()
        app.waitForText("+70000000000")
        rule.onNodeWithText("Change phone number").performScrollTo().performClick()
        app.typeInto("Phone number", "9123456789")
        clickNext()
        app.waitForText("Enter the code sent to your phone")
        // The number is typed without a country prefix, and the test expects it to be verified and
        // stored as +79123456789.
        app.typeInto("Code", codeSentTo("+79123456789"))
        clickNext()
        app.waitForText("+79123456789")
        // Filtering by medium checks that the old number was replaced, not kept alongside the new
        // one.
        assertEquals(listOf("msisdn" to "+79123456789"), homeserver.state.read { homeserver.state.users.getValue(alice).threePids.filter { it.first == "msisdn" } })
    }

    @Test
    fun `contact privacy hides the last-seen time from others and stops the lookup by phone`() {
        homeserver.state.write {
            homeserver.state.users.getValue(alice).threePids += "msisdn" to "+79123456789"
            // A last-active time makes last_seen_ts appear in the profile Bob sees, giving the
            // test something to watch disappear.
            homeserver.state.users.getValue(alice).lastActiveTs = 1_000
        }
        val bob = bob()
        // Asks the server, as Bob, which user owns Alice's phone number; an empty mxid means the
        // lookup found nobody.
        val lookup = { runBlocking { JSONObject(bob.executeAuthenticatedRequest("POST", "/_matrix/client/v3/setka/3pid/lookup", """{"medium":"msisdn","address":"+79123456789"}""".encodeToByteArray()).getOrThrow().decodeToString()) } }
        assertTrue(aliceSetkaProfileAsSeenBy(bob).has("last_seen_ts"))
        assertEquals(alice, lookup().optString("mxid"))

        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")
        rule.onNodeWithContentDescription("Settings").performClick()
        app.click("Settings")
        app.click("Contact details and privacy")
        app.waitForText("Who sees when I was last online")
        // Picks the third "Nobody" option by screen order; the wait below confirms it belongs to
        // the last-seen setting.
        rule.onAllNodes(hasText("Nobody"))[2].performScrollTo().performClick()
        app.waitUntil { !aliceSetkaProfileAsSeenBy(bob).has("last_seen_ts") }
        rule.onNodeWithText("Find me by phone number").performScrollTo().performClick()
        app.waitUntil { lookup().optString("mxid").isEmpty() }
        // Searches the serialized stored profile, so the phone discoverability flag must not be
        // saved as true.
        assertFalse(homeserver.state.read { homeserver.setkaProfiles.profiles.getValue(alice).toString() }.contains("\"discoverable_msisdn\":true"))
    }
}
