package io.element.android.features.login.impl

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.sessionstorage.impl.SharedPreferencesSessionStore
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.StandInHomeserver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val homeserver = StandInHomeserver().start()
    /**
     * The driver is built over the same rule, so its taps and waits act on the activity the rule
     * launches.
     */
    private val app = AppDriver(rule)

    @After
    fun stop() = homeserver.stop()

    @Test
    fun `signing in opens the home of the session and stores the session`() {
        homeserver.registerUser("alice", "secret", displayName = "Alice")
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Contacts")
        val stored = runBlocking { SharedPreferencesSessionStore(ApplicationProvider.getApplicationContext()).getLatestSession() }
        assertEquals("@alice:chat.example", stored?.userId)
        assertEquals(homeserver.url, stored?.homeserverUrl)
    }

    @Test
    fun `a wrong password is refused and no session is stored`() {
        homeserver.registerUser("alice", "secret")
        app.passSplash()
        app.signIn(homeserver, "alice", "wrong")
        app.waitForText("Incorrect")
        val stored = runBlocking { SharedPreferencesSessionStore(ApplicationProvider.getApplicationContext()).getLatestSession() }
        // After a refused password, getLatestSession must find nothing at all.
        assertEquals(null, stored)
    }

    @Test
    fun `an unreachable server is reported on the server screen`() {
        app.passSplash()
        app.waitForText("Sign in to your server")
        // Port 1 on the loopback address is expected to refuse connections, so the server check
        // fails.
        app.type("https://", "http://127.0.0.1:1")
        app.click("Continue")
        app.waitForText("not a valid server")
        // The username field never shows, so the flow stayed on the server screen.
        assertFalse(rule.visibleTexts().contains("Username"))
    }
}
