/*
 * Tests analytics delivery against a test homeserver. The first test makes the server refuse the
 * first capture request with a 500. It then drives Alice from sign-in to channel discovery and
 * switches tabs to bring another flush. It expects exactly one stored batch, starting with the
 * session-active event and holding the discovery event. The second test builds the analytics
 * service directly on a client of a server named other.example and checks that no analytics
 * request reaches it. Every server started through homeserver() is kept in the list, so the @After
 * step stops them all.
 */
package io.element.android.libraries.matrix.impl.setka

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.OtherDevice
import io.element.android.setka.SetkaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import io.element.android.stubs.homeserver.Response
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.jsonOf
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)
    private val homeservers = mutableListOf<StandInHomeserver>()

    @After
    fun stop() = homeservers.forEach { it.stop() }

    private fun homeserver(serverName: String) = StandInHomeserver(serverName).start().also { homeservers += it }

    /** The feed's tab [name] (not home's tab of the same name). */
    private fun feedTab(name: String) {
        // Only the tab with a "Subscriptions" sibling matches, so a same-named tab elsewhere does
        // not make onNode find two nodes and fail.
        rule.onNode(hasText(name) and hasClickAction() and hasAnySibling(hasText("Subscriptions"))).performClick()
        rule.waitForIdle()
    }

    /** Alice signs in and opens the feed's channel discovery. */
    private fun discoverChannels(homeserver: StandInHomeserver) {
        homeserver.registerUser("alice", "secret", displayName = "Alice")
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Channels")
        app.waitForText("Subscriptions")
        feedTab("Channels")
        // The public-channels request is the sign that the discovery screen has loaded before the
        // test goes on.
        app.waitUntil { homeserver.requests.any { "/setka/channels/public" in it } }
    }

    @Test
    fun `a session on a Setka server sends session active and the discovery in one batch, after the batch refused once`() {
        val homeserver = homeserver("chat.example")
        // Both are lambdas, so each call re-reads the server and waitUntil sees new requests and
        // batches as they arrive.
        val captures = { homeserver.requests.count { it.endsWith("/setka/analytics/capture") } }
        val batches = { homeserver.state.read { homeserver.setkaLogin.analyticsBatches.toList() } }
        // The first capture request gets the 500, so the first batch is refused.
        homeserver.failNext("/_matrix/client/v3/setka/analytics/capture", Response.json(jsonOf("errcode" to "M_UNKNOWN"), status = 500))
        discoverChannels(homeserver)
        // The first batch goes as the session starts, or after the batch delay: either way it is refused.
        app.waitUntil(timeoutMs = 15_000) { captures() >= 1 }
        // The refused events wait for the next flush, which another view of the discovery brings.
        feedTab("Recommended")
        feedTab("Channels")
        app.waitUntil(timeoutMs = 20_000) { batches().isNotEmpty() }
        // single() fails unless exactly one batch was stored, so the refused events and the later
        // view must arrive together.
        val (user, events) = batches().single()
        assertEquals("@alice:chat.example", user)
        assertEquals("session.active", events.first())
        assertTrue("channel.discovery_viewed" in events)
    }

    @Test
    fun `a session on another server sends nothing`() {
        val homeserver = homeserver("other.example")
        homeserver.registerUser("alice", "secret", displayName = "Alice")
        val client = OtherDevice(homeserver, "alice", "secret").client
        // Events are taken at once here, so a flush would send them on a Setka server.
        val service = DefaultSetkaAnalyticsService(client, (rule.activity.application as SetkaApplication).appGraph.buildMeta, CoroutineScope(Dispatchers.Unconfined))
        service.trackSession()
        service.trackEvent("channel.discovery_viewed")
        // flush suspends, so it is run to completion before the request log is checked.
        runBlocking { service.flush() }
        assertTrue(homeserver.requests.none { "/analytics/" in it })
    }
}
