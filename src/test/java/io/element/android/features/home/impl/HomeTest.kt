package io.element.android.features.home.impl

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.jsonOf
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)

    @After
    fun stop() = homeserver.stop()

    @Test
    fun `home lists the session's rooms under tabs, and back returns from another tab to Chats`() {
        val userId = homeserver.registerUser("alice", "secret", displayName = "Alice")
        homeserver.state.write { homeserver.rooms.create(homeserver.state.users.getValue(userId), jsonOf("name" to "Team")) }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Team")

        app.click("Contacts")
        app.waitUntil { !rule.visibleTexts().contains("Team") }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("Team")
        assertTrue(rule.visibleTexts().contains("Channels"))
        assertFalse(rule.visibleTexts().contains("Sign in to your server"))
    }
}
