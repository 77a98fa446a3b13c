package io.element.android.features.home.impl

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
import io.element.android.stubs.homeserver.StandInHomeserver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSwitchTest {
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
            Unit
        }
    }).around(rule)
    private val app = AppDriver(rule)

    @After
    fun stop() = homeserver.stop()

    @Test
    fun `with two accounts, a swipe on the account avatar switches home to the other account`() {
        val sessionStore = (rule.activity.application as SetkaApplication).appGraph.sessionStore
        fun latest() = runBlocking { sessionStore.getLatestSession()?.userId }
        app.passSplash()
        app.waitForText("Chats")
        app.waitForText("B")

        rule.onNodeWithTag(TestTags.homeScreenSettings).performTouchInput { swipeDown() }
        app.waitUntil { latest() == "@alice:chat.example" }
        app.waitForText("A")
    }
}
