/*
 * Tests the feed under the Channels home tab: recommended and subscribed posts, search, likes,
 * views, sharing, channel discovery and error display. channel() seeds a public channel owned by
 * bob with numbered posts, and openFeed() signs alice in and opens the tab. Checks read the
 * server's setkaFeed state (subscriptions, likes, views), the events in each room and the server's
 * request log. failNext makes the next request to a path fail, which is how errors are shown and
 * retried.
 */
package io.element.android.features.home.impl.feed

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.Response
import io.element.android.stubs.homeserver.Room
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.jsonOf
import io.element.android.stubs.homeserver.obj
import io.element.android.stubs.homeserver.string
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Declaration order matters: the server starts before alice and bob are registered on it.
     */
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    private val alice = homeserver.registerUser("alice", "secret")
    private val bob = homeserver.registerUser("bob", "secret")

    @After
    fun stop() = homeserver.stop()

    /**
     * Creates a public channel named by name, with the marker topic and posts whose bodies run
     * from "<name> post 1" to "<name> post <posts>".
     */
    private fun channel(name: String, posts: Int): Room = homeserver.state.write {
        homeserver.rooms.create(
            homeserver.state.users.getValue(bob),
            jsonOf("name" to name, "topic" to "setka:channel $name of the day", "preset" to "public_chat", "visibility" to "public"),
        ).also { room ->
            (1..posts).forEach { homeserver.rooms.addEvent(room, bob, "m.room.message", jsonOf("msgtype" to "m.text", "body" to "$name post $it")) }
        }
    }

    /**
     * Signs alice in and opens the Channels home tab, which holds the feed.
     */
    private fun openFeed() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Channels")
    }

    /** The list of the feed's page on screen (the pager keeps its neighbour composed too). */
    private fun feedList() = rule.onAllNodes(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).onFirst()

    private fun subTab(name: String) {
        // isNotSelected keeps the match off a tab that is already selected, such as the home tab
        // with the same text. waitForIdle lets the page change settle.
        rule.onNode(hasText(name) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab) and isNotSelected()).performClick()
        rule.waitForIdle()
    }

    /**
     * single fails unless exactly one event has that body.
     */
    private fun post(room: Room, body: String) = homeserver.state.read { room.events.single { it.content.string("body") == body } }

    @Test
    fun `Recommended lists the channels' posts with more on demand, and a joined channel's posts show in Subscriptions`() {
        channel("News", posts = 25)
        openFeed()
        // The newest post shows first.
        app.waitForText("News post 25")
        // The end of the list asks for the next page.
        app.waitUntil { runCatching { feedList().performScrollToNode(hasText("News post 1")) }.isSuccess }

        // The list is scrolled back up so that the first Join belongs to this channel's newest
        // post.
        feedList().performScrollToNode(hasText("News post 25"))
        rule.onAllNodesWithText("Join").onFirst().performClick()
        app.waitUntil { "Join" !in rule.visibleTexts() && "In channel" in rule.visibleTexts() }
        // Joining from the feed also records a subscription on the server.
        assertTrue(homeserver.state.read { homeserver.setkaFeed.subscriptions.getValue(alice).isNotEmpty() })
        subTab("Subscriptions")
        app.waitForText("News post 25")
    }

    @Test
    fun `a search finds a post by a word, and one character sends no search`() {
        channel("News", posts = 3)
        channel("Sport", posts = 1)
        openFeed()
        app.waitForText("News post 3")
        rule.onNodeWithContentDescription("Search posts").performClick()
        // A one-character query is typed, then the clock runs past the typing pause, so it would
        // be sent if one character were enough.
        app.type("", "S")
        // Past the pause in typing after which the query goes to the search.
        rule.mainClock.advanceTimeBy(1_000)
        app.type("S", "sport")
        app.waitForText("Sport post 1")
        // Only the "sport" query reached the server, so the single "S" sent nothing.
        assertEquals(1, homeserver.requests.count { it.contains("/setka/feed/search") })
        assertFalse("News post 3" in rule.visibleTexts())
    }

    @Test
    fun `a like counts on the server and puts a heart on the post in its room, and a second like takes both back`() {
        val news = channel("News", posts = 1)
        openFeed()
        app.waitForText("News post 1")
        val liked = post(news, "News post 1").eventId
        fun heart() = homeserver.state.read {
            // Reactions later redacted are collected by the "redacts" field, so a heart counts
            // only while it stands.
            val redacted = news.events.mapNotNull { it.json.string("redacts") }.toSet()
            news.events.any { it.type == "m.reaction" && it.eventId !in redacted && it.content.obj("m.relates_to")?.string("key") == "❤️" && it.sender == alice }
        }

        rule.onAllNodesWithContentDescription("Like").onFirst().performClick()
        app.waitUntil { heart() }
        // The like count shows 1.
        app.waitForText("1")
        // The server's like set for the post holds only alice.
        assertEquals(setOf(alice), homeserver.state.read { homeserver.setkaFeed.likes[liked] })

        rule.onAllNodesWithContentDescription("Like").onFirst().performClick()
        app.waitUntil { !heart() }
        // The second like leaves an empty set on the server, not a missing entry.
        assertEquals(emptySet<String>(), homeserver.state.read { homeserver.setkaFeed.likes[liked] })
    }

    @Test
    fun `a post shown is counted once, shares its link, opens its channel and its comments`() {
        val news = channel("News", posts = 1)
        openFeed()
        app.waitForText("News post 1")
        val shown = post(news, "News post 1").eventId
        // The view is counted exactly once, even though the post stays on screen.
        app.waitUntil { homeserver.state.read { homeserver.setkaFeed.views[shown] } == 1 }

        rule.onAllNodesWithContentDescription("Share").onFirst().performClick()
        // Sharing goes through the system chooser, and the link is in the wrapped intent's text.
        val chooser = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val link = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
        // The link is built from the share host, the room id and the event id.
        assertEquals("https://share.chat.example/#/${news.roomId}/$shown", link)

        rule.onAllNodesWithContentDescription("Comment").onFirst().performClick()
        app.waitForText("Message")
        // Opening comments joins the channel and opens its room, where the post is shown.
        assertEquals("join", homeserver.state.read { news.membership(alice) })
        assertTrue("News post 1" in rule.visibleTexts())
    }

    @Test
    fun `the discovery finds a channel by name and opens it`() {
        val news = channel("News", posts = 1)
        channel("Sport", posts = 1)
        openFeed()
        app.click("Discover channels")
        app.waitForText("Sport")
        app.type("", "new")
        // "new" matches "News" whatever the case, and it filters out "Sport".
        app.waitUntil { "Sport" !in rule.visibleTexts() && "News" in rule.visibleTexts() }
        app.click("News")
        app.waitForText("Message")
        assertEquals("join", homeserver.state.read { news.membership(alice) })
    }

    @Test
    fun `a failed load shows its error code and Retry recovers, and a malformed reply gives the parse code`() {
        channel("News", posts = 1)
        // The next feed request fails with status 500, so the first load shows the error.
        homeserver.failNext("/_matrix/client/v3/setka/feed", Response.json(jsonOf("errcode" to "M_UNKNOWN"), status = 500))
        openFeed()
        app.waitForText("The feed could not be loaded")
        rule.onAllNodesWithText("Retry").onFirst().performClick()
        // Retry sends a new request, which succeeds.
        app.waitForText("News post 1")

        homeserver.failNext("/_matrix/client/v3/setka/channels/public", Response.json(jsonOf("errcode" to "M_UNKNOWN"), status = 503))
        // Both channel list sources fail, and the message shows the nested codes E-07 (E-03).
        homeserver.failNext("/_matrix/client/v3/publicRooms", Response.json(jsonOf("errcode" to "M_UNKNOWN"), status = 503))
        subTab("Channels")
        app.waitForText("Channels could not be loaded (E-07 (E-03))")
        rule.onAllNodesWithText("Retry").onFirst().performClick()
        // The member count shows only in the channel list; "News" alone also stands in the neighbouring page's posts.
        app.waitForText("1 member")

        // A 200 reply whose body is not JSON changes only the inner code, from E-03 to E-06.
        homeserver.failNext("/_matrix/client/v3/setka/channels/public", Response(200, "not json".encodeToByteArray()))
        homeserver.failNext("/_matrix/client/v3/publicRooms", Response(200, "not json".encodeToByteArray()))
        subTab("Recommended")
        // Leaving the sub-tab and coming back starts a new load, which meets the malformed
        // replies.
        subTab("Channels")
        app.waitForText("Channels could not be loaded (E-07 (E-06))")
    }
}
