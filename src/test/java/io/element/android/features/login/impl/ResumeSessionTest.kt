/*
 * Checks that a session already in the session store is resumed at start-up. The test signs bob in
 * through the authentication service directly, then launches the activity and expects the home
 * screen with no sign-in prompt.
 */
package io.element.android.features.login.impl

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.auth.HttpMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.SharedPreferencesSessionStore
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.StandInHomeserver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResumeSessionTest {
    /**
     * The empty rule launches no activity, so the session can be stored before the scenario starts
     * it.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private val homeserver = StandInHomeserver().start()

    @After
    fun stop() = homeserver.stop()

    @Test
    fun `a start with a stored session opens its home without signing in`() {
        homeserver.registerUser("bob", "pass", displayName = "Bob")
        val store = SharedPreferencesSessionStore(ApplicationProvider.getApplicationContext())
        // getOrThrow stops the test here if the direct login fails, so the launch below always
        // starts with bob's session in the store.
        runBlocking { HttpMatrixAuthenticationService(store).login(homeserver.url, "bob", "pass").getOrThrow() }

        ActivityScenario.launch(MainActivity::class.java).use {
            val app = AppDriver(rule)
            app.passSplash()
            app.waitForText("Contacts")
            // Contacts alone could also show after a sign-in, so the missing server prompt is what
            // proves none was asked for.
            assertFalse(rule.visibleTexts().contains("Sign in to your server"))
        }
    }
}
