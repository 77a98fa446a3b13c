/*
 * Drives the home screen end to end against a fresh StandInHomeserver per test. It covers tabs,
 * theme, recent rooms, the composer, the status emoji, contacts, channels, search, Setka Lite,
 * Setka Plus and the recovery banners. Each test seeds server state inside state.write, signs in
 * through AppDriver and checks both the screen and the server's state read under state.read. Tests
 * marked with native graphics read real pixels through window, which draws the activity on the UI
 * thread.
 */
package io.element.android.features.home.impl

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.element.android.setka.SetkaApplication
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.drawWindow
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.StoredData
import io.element.android.stubs.homeserver.jsonOf
import io.element.android.stubs.homeserver.string
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Each test instance gets its own server, stopped in stop(), so state never carries between
     * tests.
     */
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)

    @After
    fun stop() = homeserver.stop()

    @Test
    fun `home lists the session's rooms under tabs, and back returns from another tab to Chats`() {
        val userId = homeserver.registerUser("alice", "secret", displayName = "Alice")
        // The room exists before sign-in, so the first sync already lists it.
        homeserver.state.write { homeserver.rooms.create(homeserver.state.users.getValue(userId), jsonOf("name" to "Team")) }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Team")

        app.click("Contacts")
        // Waiting until "Team" is gone proves the Contacts tab is shown before back is pressed.
        app.waitUntil { !rule.visibleTexts().contains("Team") }
        // Back is dispatched on the UI thread, as the system would send it.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("Team")
        assertTrue(rule.visibleTexts().contains("Channels"))
        // Back switched tabs rather than leaving home for the sign-in screen.
        assertFalse(rule.visibleTexts().contains("Sign in to your server"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `the quick theme toggle in the account menu stores the dark theme and the app follows it`() {
        homeserver.registerUser("alice", "secret")
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")
        // The light theme's luminance is the baseline that the dark theme must fall below.
        val lightBackground = backgroundLuminance()

        rule.onNodeWithContentDescription("Settings").performClick()
        app.click("Сменить тему")
        // The stored preference is checked first, then the drawn window. Together they show the
        // app follows the stored value.
        app.waitUntil { runBlocking { (rule.activity.application as SetkaApplication).appGraph.appPreferencesStore.getThemeFlow().first() } == "Dark" }
        app.waitUntil { backgroundLuminance() < lightBackground }
    }

    @Test
    fun `a room opened from the list joins the recent rooms strip`() {
        val alice = homeserver.registerUser("alice", "secret")
        homeserver.state.write { homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Team")) }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Team")
        // The strip is absent until a room has been opened.
        assertFalse("Recent" in rule.visibleTexts())

        app.click("Team")
        app.waitForText("Message")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Returning from the room shows the strip with "Team" in it.
        app.waitForText("Recent")
    }

    @Test
    fun `an opened room shows its messages and sends one typed in the composer`() {
        val alice = homeserver.registerUser("alice", "secret")
        val team = homeserver.state.write {
            // The message is added together with the room, so it is in the timeline when the room
            // first opens.
            homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Team")).also { room ->
                homeserver.rooms.addEvent(room, alice, "m.room.message", jsonOf("msgtype" to "m.text", "body" to "Welcome to the team"))
            }
        }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Team")
        app.waitForText("Message")
        assertTrue("Welcome to the team" in rule.visibleTexts())
        // "Chats" being gone shows the room screen replaced home rather than sitting over it.
        assertFalse("Chats" in rule.visibleTexts())

        // onNode requires exactly one match, so the composer must be the only node that accepts
        // text.
        rule.onNode(hasSetTextAction()).performTextInput("Hello from the app")
        rule.onNodeWithContentDescription("Send").performClick()
        // The message must be stored on the server, not just shown locally.
        app.waitUntil { homeserver.state.read { team.events.any { it.content.string("body") == "Hello from the app" } } }
        app.waitForText("Hello from the app")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `the status emoji is picked from the user's emoji packs, saved to the Setka profile and drawn in the top bar`() {
        val userId = homeserver.registerUser("alice", "secret")
        // An 8 by 8 solid red PNG, so any pixel of the drawn emoji is exactly Color.RED.
        val red = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The image is stored under the media id "smile", the last part of the mxc URL below.
        homeserver.state.write { homeserver.state.media["smile"] = "image/png" to red.toByteArray() }
        val smile = jsonOf("mxc_url" to "mxc://chat.example/smile", "name" to ":smile:")
        // One pack of kind "emoji", named "Faces", holding that single sticker.
        homeserver.setkaProfiles.stickerPacks[userId] = mutableListOf(jsonOf("name" to "Faces", "kind" to "emoji", "stickers" to listOf(smile)))
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")

        // The picker's button is the icon left of the search button.
        val search = rule.onNodeWithContentDescription("Искать").fetchSemanticsNode().boundsInRoot
        // Among clickable nodes, those whose centre lies within 2 px of the search button's centre
        // height and whose right edge is no more than 1 px past its left edge are kept. maxBy
        // right then picks the nearest of them.
        val button = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { abs(it.boundsInRoot.center.y - search.center.y) < 2f && it.boundsInRoot.right <= search.left + 1f }
            .maxBy { it.boundsInRoot.right }
        // The button is matched by its semantics id, since it has no text or description to find
        // it by.
        rule.onNode(SemanticsMatcher("status emoji button") { it.id == button.id }).performClick()
        app.waitForText("Faces")
        rule.onNodeWithContentDescription(":smile:").performClick()
        // The profile entry appears only after the pick is saved.
        app.waitUntil { homeserver.state.read { homeserver.setkaProfiles.profiles[userId] } != null }
        assertEquals("mxc://chat.example/smile", homeserver.setkaProfiles.profiles.getValue(userId).string("badge_emoji_mxc"))
        val center = button.boundsInRoot.center
        // Bounds in root are used as window pixels. The centre turns red once the picked emoji is
        // drawn in the top bar.
        app.waitUntil { pixel(center.x.toInt(), center.y.toInt()) == Color.RED }
    }

    @Test
    fun `a registered user found by e-mail is added as a contact with a DM`() {
        homeserver.registerUser("alice", "secret")
        val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")
        // The e-mail address is what lets the contact search find bob.
        homeserver.addEmail(bob, "bob@mail.example")
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Contacts")
        app.click("Добавить контакт")
        app.typeInto("Почта, телефон или имя", "bob@mail.example")
        app.click("Найти")
        app.click("Bob")
        // The form is gone and Bob is listed, so the add has finished.
        app.waitUntil { "Новый контакт" !in rule.visibleTexts() && "Bob" in rule.visibleTexts() }
        // Adding the contact opens a DM, seen on the server as a room where bob's membership is
        // "invite".
        assertTrue(homeserver.state.read { homeserver.state.rooms.values.any { room -> room.membership(bob) == "invite" } })
    }

    @Test
    fun `contacts are listed by name whatever its case`() {
        val alice = homeserver.registerUser("alice", "secret")
        // Contacts are given in the order Zed, bob, Anna, with room ids "!c0", "!c1" and "!c2", so
        // the screen order must come from sorting.
        val contacts = listOf("Zed", "bob", "Anna").mapIndexed { index, name -> jsonOf("room_id" to "!c$index:chat.example", "display_name" to name) }
        homeserver.state.write {
            // The list is written straight into the account data under "setka.contacts", with the
            // next sync order so the app receives it.
            homeserver.state.users.getValue(alice).accountData["setka.contacts"] = StoredData(jsonOf("contacts" to contacts), homeserver.state.nextOrder())
        }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Contacts")
        app.waitForText("Zed")
        // The sort ignores case. A case-sensitive sort would give Anna, Zed, bob, because upper
        // case comes first.
        assertEquals(listOf("Anna", "bob", "Zed"), rule.visibleTexts().filter { it in setOf("Anna", "bob", "Zed") })
    }

    @Test
    fun `a contact's name and phone are changed in its edit form and kept in the account data`() {
        val alice = homeserver.registerUser("alice", "secret")
        val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")
        homeserver.addEmail(bob, "bob@mail.example")
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Contacts")
        app.click("Добавить контакт")
        app.typeInto("Почта, телефон или имя", "bob@mail.example")
        app.click("Найти")
        app.click("Bob")
        app.waitUntil { "Новый контакт" !in rule.visibleTexts() && "Bob" in rule.visibleTexts() }

        // The form is found by the "Edit Bob" description on the contact's row.
        rule.onNodeWithContentDescription("Edit Bob").performClick()
        app.typeInto("Имя", "Bobby")
        app.typeInto("Телефон", "+7 999 000-11-22")
        app.click("Save")
        // The form has closed and the new name is shown.
        app.waitUntil { "Save" !in rule.visibleTexts() && "Bobby" in rule.visibleTexts() }
        val contact = homeserver.state.read { homeserver.state.users.getValue(alice).accountData.getValue("setka.contacts").content }
            .getValue("contacts").jsonArray.single().jsonObject
        // The stored contact keeps the e-mail it was found by and gains the edited name and phone.
        assertEquals(listOf("Bobby", "bob@mail.example", "+7 999 000-11-22"), listOf("display_name", "email", "phone").map { contact.string(it) })
    }

    @Test
    fun `a public channel opened from the Channels tab is joined first`() {
        homeserver.registerUser("alice", "secret")
        val bob = homeserver.registerUser("bob", "secret")
        val news = homeserver.state.write {
            // bob creates a public room with the channel marker topic, and alice is not a member.
            homeserver.rooms.create(
                homeserver.state.users.getValue(bob),
                jsonOf("name" to "News", "topic" to "setka:channel News of the day", "preset" to "public_chat", "visibility" to "public"),
            )
        }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Channels")
        // The first click opens the home tab. The Channels sub-tab is then told apart from it
        // because it is a Tab that is not yet selected.
        rule.onNode(hasText("Channels") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab) and isNotSelected()).performClick()
        app.click("News")
        app.waitForText("Message")
        // Opening the channel made alice join it.
        assertEquals("join", homeserver.state.read { news.membership("@alice:chat.example") })
    }

    @Test
    fun `search finds rooms by name and people in the directory, and a person found opens a DM`() {
        val alice = homeserver.registerUser("alice", "secret")
        val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")
        homeserver.state.write {
            homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Team"))
            homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Design"))
        }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Design")

        rule.onNodeWithContentDescription("Искать").performClick()
        app.type("Search", "te")
        // "te" matches "Team" but not "Design", so the room filter works on names.
        app.waitUntil { "Team" in rule.visibleTexts() && "Design" !in rule.visibleTexts() }
        // With "bo" no room matches, and Bob is found in the user directory.
        app.type("te", "bo")
        app.waitForText("Bob")
        assertFalse("Team" in rule.visibleTexts())
        app.click("Channels")
        // The Channels filter hides people, and People brings Bob back.
        app.waitUntil { "Bob" !in rule.visibleTexts() }
        app.click("People")
        app.click("Bob")
        // Opening the found person starts a DM that invites bob.
        app.waitUntil { homeserver.state.read { homeserver.state.rooms.values.any { room -> room.membership(bob) == "invite" } } }
    }

    @Test
    fun `on a slow network home suggests Setka Lite, which syncs in stages and lists its sync among the transfers`() {
        val alice = homeserver.registerUser("alice", "secret")
        homeserver.state.write { homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Team")) }
        // A 1.5 s probe delay makes the network look slow, which brings up the Setka Lite
        // suggestion.
        homeserver.setkaLite.probeDelayMs = 1_500
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")

        app.click("Turn on")
        rule.onNodeWithContentDescription("Очередь скачиваний").performClick()
        // The staged sync is listed as a transfer, and it may take up to 20 s to finish.
        app.waitForText("Done", timeoutMs = 20_000)
        // The preference store shows that turning it on was saved.
        assertTrue(runBlocking { (rule.activity.application as SetkaApplication).appGraph.appPreferencesStore.getSetkaLiteEnabledFlow().first() })
        app.click("Clear completed")
        app.waitForText("No transfers")
    }

    @Test
    fun `Setka Plus lists the server's plans, a purchase opens the checkout and waits, and an unknown promo code is refused, and back closes it`() {
        val alice = homeserver.registerUser("alice", "secret")
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")

        rule.onNodeWithContentDescription("Settings").performClick()
        app.click("Setka Plus")
        // The price and period come from the server's plan list.
        app.waitForText("199.0 ₽ for 30 days")
        app.click("Buy")
        app.waitForText("Ожидаем подтверждение оплаты")
        // The shadow application records activities started from the app, here the checkout opened
        // in a browser.
        val launched = shadowOf(rule.activity.application)
        app.waitUntil { launched.peekNextStartedActivity() != null }
        // "pay_1" is the first payment the server created, so the checkout URL is known in
        // advance.
        assertEquals(homeserver.url + "/setka_plus/checkout/pay_1", launched.nextStartedActivity.dataString)
        // The payment stays pending while the app waits for confirmation.
        assertEquals(Triple(alice, "plus_month", "pending"), homeserver.state.read { homeserver.setkaPlus.payments["pay_1"] })

        app.typeInto("Promo code", "FREE2026")
        app.click("Redeem")
        // An unknown promo code is refused with the server's message, and the checkout screen
        // stays open.
        app.waitForText("Промокод не найден")

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitUntil { "Redeem" !in rule.visibleTexts() && "Chats" in rule.visibleTexts() }
    }

    @Test
    fun `on a server that keeps no recovery key, the set-up banner leads to a new recovery key and goes away`() {
        // A second server, with another name, keeps no recovery key. try/finally stops it even
        // when the test fails.
        val server = StandInHomeserver(serverName = "other.example").start()
        try {
            server.registerUser("alice", "secret")
            app.passSplash()
            app.signIn(server, "alice", "secret")
            app.waitForText("Set up recovery")
            rule.onNode(hasText("Set up recovery") and hasClickAction()).performClick()
            app.click("Generate my recovery key")
            app.waitForText("Recovery is set up")
            app.click("Done")
            app.waitForText("Chats")
            assertFalse("Set up recovery" in rule.visibleTexts())
        } finally {
            server.stop()
        }
    }

    @Test
    fun `the server backup banner uploads the recovery key again once the server has lost it`() {
        val userId = homeserver.registerUser("alice", "secret")
        // The check is kept in a lambda so both waits below read the server the same way.
        val serverHoldsKey = { homeserver.state.read { userId in homeserver.setkaLogin.recoveryKeys } }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        // Sign-in uploads the key by itself, and this is the state the test then breaks.
        app.waitUntil(condition = serverHoldsKey)
        homeserver.state.write { homeserver.setkaLogin.recoveryKeys.remove(userId) }

        // The activity is recreated so the app checks the server again, and the splash shows once
        // more.
        rule.activityRule.scenario.recreate()
        app.passSplash()
        app.click("Upload key")
        app.waitUntil(condition = serverHoldsKey)
        // The banner goes away once the upload is done.
        app.waitUntil { "Upload key" !in rule.visibleTexts() }
    }

    /** The luminance of the window's background below the room list. */
    private fun backgroundLuminance(): Float = Color.luminance(window { it.getPixel(it.width / 2, it.height * 3 / 4) })

    /**
     * Reads one pixel of the drawn window, in window coordinates.
     */
    private fun pixel(x: Int, y: Int): Int = window { it.getPixel(x, y) }

    /**
     * Draws the activity on the UI thread and reads the bitmap on the test thread. runOnUiThread
     * returns only after the draw, so the bitmap is set by then.
     */
    private fun <T> window(read: (Bitmap) -> T): T {
        var bitmap: Bitmap? = null
        rule.runOnUiThread { bitmap = rule.activity.drawWindow() }
        return read(bitmap!!)
    }
}
