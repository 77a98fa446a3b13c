/*
 * Tests the app with two stored accounts. It covers switching the home account with a swipe,
 * picking an account for text shared from another app, and picking one for a matrix.to room link.
 * A RuleChain stores both sessions through HttpMatrixAuthenticationService into the
 * SharedPreferencesSessionStore before the compose rule launches MainActivity, so the app starts
 * already signed in. Results are checked in the app's own session store and in the homeserver's
 * rooms.
 */
package io.element.android.features.home.impl

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.auth.HttpMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.SharedPreferencesSessionStore
import io.element.android.libraries.testtags.TestTags
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.SetkaApplication
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.jsonOf
import io.element.android.stubs.homeserver.string
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSwitchTest {
    /**
     * The server starts at construction, before the rule chain's before() logs in against it.
     */
    private val homeserver = StandInHomeserver().start()
    private val rule = createAndroidComposeRule<MainActivity>()

    // Two sessions are stored before the app starts: alice, then bob, the latest.
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = runBlocking {
            homeserver.registerUser("alice", "secret", displayName = "Alice")
            homeserver.registerUser("bob", "secret", displayName = "Bob")
            val service = HttpMatrixAuthenticationService(SharedPreferencesSessionStore(ApplicationProvider.getApplicationContext()))
            service.login(homeserver.url, "alice", "secret").getOrThrow()
            service.login(homeserver.url, "bob", "secret").getOrThrow()
            // before() must return Unit, and the last expression would otherwise make runBlocking
            // return the login result.
            Unit
        }
    }).around(rule)
    private val app = AppDriver(rule)

    @After
    fun stop() = homeserver.stop()

    @Test
    fun `with two accounts, a swipe on the account avatar switches home to the other account`() {
        // The app's own session store is read through appGraph, so the switch is checked in
        // storage, not only on screen.
        val sessionStore = (rule.activity.application as SetkaApplication).appGraph.sessionStore
        fun latest() = runBlocking { sessionStore.getLatestSession()?.userId }
        app.passSplash()
        app.waitForText("Chats")
        // bob logged in last, so home opens on his account.
        app.waitForText("B")

        // A downward swipe on the node tagged homeScreenSettings switches accounts. The latest
        // stored session then becomes alice.
        rule.onNodeWithTag(TestTags.homeScreenSettings).performTouchInput { swipeDown() }
        app.waitUntil { latest() == "@alice:chat.example" }
        app.waitForText("A")
    }

    @Test
    fun `a text shared to the app asks for the account, then the room, and is sent there`() {
        // Only alice is in "Team", so picking her account is what makes the room appear in the
        // room picker.
        val team = homeserver.state.write { homeserver.rooms.create(homeserver.state.users.getValue("@alice:chat.example"), jsonOf("name" to "Team")) }
        app.passSplash()
        app.waitForText("Chats")

        // The share intent is delivered to the running activity on the UI thread, as a second
        // launch would deliver it.
        rule.runOnUiThread { rule.activity.onNewIntent(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello from another app")) }
        app.click("@alice:chat.example")
        app.click("Team")
        // The text must reach the server as a message body in "Team", not only appear on screen.
        app.waitUntil { homeserver.state.read { team.events.any { it.content.string("body") == "Hello from another app" } } }
        app.waitForText("Message")
    }

    @Test
    fun `a room permalink opened with the current account picked goes to the room`() {
        val bob = homeserver.state.users.getValue("@bob:chat.example")
        homeserver.state.write { homeserver.rooms.create(bob, jsonOf("name" to "Design", "room_alias_name" to "design")) }
        app.passSplash()
        app.waitForText("Chats")

        // "%23" is the URL encoding of '#', so the link names the alias #design:chat.example.
        rule.runOnUiThread { rule.activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://matrix.to/#/%23design:chat.example"))) }
        // bob created "Design" and is a member, so picking his account opens the room.
        app.click("@bob:chat.example")
        app.waitForText("Message")
        assertTrue("Design" in rule.visibleTexts())
    }
}
