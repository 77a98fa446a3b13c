/*
 * Checks another user's profile as opened from a direct chat: the bio, the status emoji, a call
 * button that follows that user's call privacy, and blocking. Each test seeds Bob's custom profile
 * and a direct chat in server state before Alice signs in. It then opens Bob's profile from his
 * avatar and asserts on the screen or on Alice's account data.
 */
package io.element.android.features.userprofile.impl.root

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.Room
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.StoredData
import io.element.android.stubs.homeserver.jsonOf
import io.element.android.stubs.homeserver.obj
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    private val alice = homeserver.registerUser("alice", "secret", displayName = "Alice")
    private val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")

    @After
    fun stop() = homeserver.stop()

    /** A direct chat of Alice with Bob, where Bob wrote [message]. */
    private fun directChat(message: String): Room = homeserver.state.write {
        val users = homeserver.state.users
        homeserver.rooms.create(users.getValue(alice), jsonOf("preset" to "trusted_private_chat", "is_direct" to true, "invite" to listOf(bob))).also { room ->
            homeserver.rooms.join(room, users.getValue(bob))
            homeserver.rooms.addEvent(room, bob, "m.room.message", jsonOf("msgtype" to "m.text", "body" to message))
            // As the app does for a direct chat it starts.
            users.getValue(alice).accountData["m.direct"] = StoredData(jsonOf(bob to listOf(room.roomId)), homeserver.state.nextOrder())
        }
    }

    /**
     * Every profile gets the same bio and status emoji, and callers pass only extra fields such as
     * call_visibility.
     */
    private fun setBobProfile(vararg fields: Pair<String, Any?>) = homeserver.state.write {
        homeserver.setkaProfiles.profiles[bob] = jsonOf("bio" to "Bob builds things", "status_emoji_mxc" to "mxc://chat.example/hammer", *fields)
    }

    /** Alice opens the direct chat and Bob's profile from his avatar. */
    private fun openBobFromChat() {
        app.waitForText("Message")
        app.waitForText("Hello Alice")
        // The avatar may be described by Bob's display name or by his user id, and only the
        // unmerged tree exposes it, so the first match of either is clicked.
        rule.onAllNodes(hasContentDescription("Bob") or hasContentDescription(bob), useUnmergedTree = true)[0].performClick()
        app.waitForText("Bob builds things")
    }

    @Test
    fun `a user's profile shows the bio and status emoji, and the call button follows their call privacy`() {
        setBobProfile()
        directChat("Hello Alice")
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Bob")
        openBobFromChat()
        // The status emoji is shown as an image whose content description is its mxc address.
        rule.onNodeWithContentDescription("mxc://chat.example/hammer", useUnmergedTree = true).assertExists()
        app.waitForText("Call")

        // The profile changes while the screen is open, so the test goes back and reopens it to
        // load the new value.
        setBobProfile("call_visibility" to "nobody")
        rule.onNodeWithContentDescription("Back").performClick()
        openBobFromChat()
        // Waiting for Message first makes sure the action row has loaded before Call is checked as
        // absent.
        app.waitUntil { rule.visibleTexts().contains("Message") }
        assertFalse(rule.visibleTexts().contains("Call"))
    }

    @Test
    fun `blocking a user hides their messages`() {
        setBobProfile()
        directChat("Hello Alice")
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Bob")
        openBobFromChat()
        app.click("Block user")
        // The dialog's confirmation, over the profile's own entry.
        rule.onAllNodes(hasText("Block user") and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        // Blocking is recorded as Bob's user id under ignored_users in Alice's m.ignored_user_list
        // account data.
        app.waitUntil { homeserver.state.read { homeserver.state.users.getValue(alice).accountData["m.ignored_user_list"]?.content?.obj("ignored_users")?.containsKey(bob) == true } }
        app.waitForText("Unblock")
        rule.onNodeWithContentDescription("Back").performClick()
        // Back in the chat, Bob's message must vanish from the screen.
        app.waitUntil { "Hello Alice" !in rule.visibleTexts() }
        assertTrue(homeserver.state.read { homeserver.state.users.getValue(alice).accountData.containsKey("m.ignored_user_list") })
    }
}
