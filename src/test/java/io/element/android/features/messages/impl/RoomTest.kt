package io.element.android.features.messages.impl

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.Room
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.StoredEvent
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
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class RoomTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    /**
     * Users are registered when the test object is built, so their ids are ready for the helpers
     * below.
     */
    private val alice = homeserver.registerUser("alice", "secret", displayName = "Alice")
    private val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")

    @After
    fun stop() = homeserver.stop()

    /**
     * Creates a public room. When someone other than alice creates it, alice is joined too, so it
     * appears in her list.
     */
    private fun room(name: String, creator: String = alice, vararg extra: Pair<String, Any?>): Room = homeserver.state.write {
        homeserver.rooms.create(homeserver.state.users.getValue(creator), jsonOf("name" to name, "preset" to "public_chat", *extra)).also { room ->
            if (creator != alice) homeserver.rooms.join(room, homeserver.state.users.getValue(alice))
        }
    }

    /**
     * Adds a text message from sender. relatesTo, when given, becomes m.relates_to and makes the
     * message a thread reply or a comment.
     */
    private fun message(room: Room, sender: String, body: String, relatesTo: Map<String, Any?>? = null): StoredEvent = homeserver.state.write {
        homeserver.rooms.addEvent(room, sender, "m.room.message", jsonOf("msgtype" to "m.text", "body" to body, "m.relates_to" to relatesTo))
    }

    /**
     * Passes the splash and signs alice in; Chats shows once her home is up.
     */
    private fun signIn() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")
    }

    /**
     * Delivers a VIEW intent for the link to the running activity on the UI thread, as a link
     * opened while the app runs would arrive.
     */
    private fun open(link: String) = rule.runOnUiThread { rule.activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }

    @Test
    fun `a room shows its messages, state events and videos, and a message sent appears`() {
        val team = room("Team")
        message(team, alice, "Welcome to the team")
        homeserver.state.write {
            // A topic state event with an empty state key, expected as its own line in the
            // timeline.
            homeserver.rooms.addEvent(team, alice, "m.room.topic", jsonOf("topic" to "Plans"), stateKey = "")
            // Empty PNG bytes under the id that the video's thumbnail_url points at, so the
            // thumbnail request can be served.
            homeserver.state.media["thumb"] = "image/png" to ByteArray(0)
            homeserver.rooms.addEvent(
                team, alice, "m.room.message",
                jsonOf("msgtype" to "m.video", "body" to "clip.mp4", "url" to "mxc://chat.example/clip", "info" to mapOf("thumbnail_url" to "mxc://chat.example/thumb", "w" to 640, "h" to 480)),
            )
        }
        signIn()
        app.click("Team")
        app.waitForText("Welcome to the team")
        assertTrue("Alice changed the topic to Plans" in rule.visibleTexts())
        rule.onNodeWithContentDescription("Video").assertExists()

        rule.onNode(hasSetTextAction()).performTextInput("Hello from the app")
        rule.onNodeWithContentDescription("Send").performClick()
        // The send is checked on the server before the screen, so the message is known to have
        // left the app.
        app.waitUntil { homeserver.state.read { team.events.any { it.content.string("body") == "Hello from the app" } } }
        app.waitForText("Hello from the app")
    }

    @Test
    fun `a reply in a thread shows only in the thread, and its count on the root`() {
        val team = room("Team")
        val root = message(team, bob, "Who brings the cake?")
        message(team, bob, "Me!", mapOf("rel_type" to "m.thread", "event_id" to root.eventId))
        signIn()
        app.click("Team")
        app.waitForText("Who brings the cake?")
        // Thread replies stay out of the main timeline; the root only shows its reply count.
        assertFalse("Me!" in rule.visibleTexts())

        // The root's reply counter opens the thread.
        app.click("1 reply")
        app.waitForText("Me!")
        rule.onNode(hasSetTextAction()).performTextInput("And me")
        rule.onNodeWithContentDescription("Send").performClick()
        app.waitUntil {
            homeserver.state.read { team.events.any { it.content.string("body") == "And me" && it.content.obj("m.relates_to")?.string("event_id") == root.eventId } }
        }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Bob's reply plus alice's makes two.
        app.waitForText("2 replies")
        assertFalse("And me" in rule.visibleTexts())
    }

    @Test
    fun `a channel is joined from its bar, muted and unmuted, its main timeline hides state events, and a subscriber comments on a post`() {
        // A channel created by bob. Its topic starts with setka:channel, and its history is
        // world-readable so alice can read posts before joining. events_default is raised to 50.
        val news = homeserver.state.write {
            homeserver.rooms.create(
                homeserver.state.users.getValue(bob),
                jsonOf(
                    "name" to "News",
                    "topic" to "setka:channel News of the day",
                    "preset" to "public_chat",
                    "initial_state" to listOf(mapOf("type" to "m.room.history_visibility", "state_key" to "", "content" to mapOf("history_visibility" to "world_readable"))),
                    "power_level_content_override" to mapOf("events_default" to 50),
                ),
            )
        }
        val post = message(news, bob, "First news")
        signIn()
        // The link names alice's user and the room, opening the channel she has not joined.
        open("elementx://open/$alice/${news.roomId}")
        app.waitForText("First news")
        // The room's creation is a state event, and it must not show on the channel's main
        // timeline.
        assertFalse(rule.visibleTexts().any { it.contains("created the room") })
        // A post's comments row stands under the post.
        assertTrue(rule.onNodeWithText("Comments").fetchSemanticsNode().boundsInRoot.top >= rule.onNodeWithText("First news").fetchSemanticsNode().boundsInRoot.bottom)

        app.click("Join")
        app.waitForText("Turn off notifications")
        assertEquals("join", homeserver.state.read { news.membership(alice) })
        app.click("Turn off notifications")
        app.waitForText("Turn on notifications")
        // Muting is checked on the server as the room id among alice's override push rules.
        assertTrue(homeserver.state.read { news.roomId in homeserver.state.users.getValue(alice).overridePushRules })
        app.click("Turn on notifications")
        app.waitForText("Turn off notifications")
        assertFalse(homeserver.state.read { news.roomId in homeserver.state.users.getValue(alice).overridePushRules })

        app.click("Comments")
        // The comments view counts as open once a text field exists.
        app.waitUntil { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextInput("Great news")
        rule.onNodeWithContentDescription("Send").performClick()
        app.waitUntil {
            homeserver.state.read { news.events.any { it.sender == alice && it.content.string("body") == "Great news" && it.content.obj("m.relates_to")?.string("event_id") == post.eventId } }
        }
        app.waitForText("Great news")
    }

    @Test
    fun `leaving a room marks it read, and home's unread count goes`() {
        // Bob creates the room and posts, so both messages count as unread for alice, shown as 2
        // on home.
        val team = room("Team", creator = bob)
        message(team, bob, "One")
        val last = message(team, bob, "Two")
        signIn()
        app.waitForText("2")
        app.click("Team")
        app.waitForText("One")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("Chats")
        // Leaving must send alice's read receipt for the last message, Two.
        app.waitUntil { homeserver.state.read { team.receipts[alice]?.first } == last.eventId }
        app.waitUntil { "2" !in rule.visibleTexts() }

        // Opened again, the room is left by a back pressed right after the tap: the tap has put
        // it where back leaves it, before anything else.
        app.click("Team")
        // Checked at once after the click, with no wait: a back callback must already be enabled.
        assertTrue(rule.activity.onBackPressedDispatcher.hasEnabledCallbacks())
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("Chats")
        // No text field left means the room screen is closed.
        app.waitUntil { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a reaction is added from the reaction sheet, with an emoji or a pack's custom emoji, and a second tap takes it back`() {
        val team = room("Team")
        val hello = message(team, bob, "Hello")
        homeserver.setkaProfiles.stickerPacks[alice] = mutableListOf(
            jsonOf("id" to "p1", "name" to "Faces", "kind" to "emoji", "stickers" to listOf(jsonOf("id" to "s1", "mxc_url" to "mxc://chat.example/smile", "name" to ":smile:"))),
        )
        // Collects the keys of alice's reactions to Hello that no redaction cancels; a custom
        // emoji's key is its mxc URL.
        fun reactions() = homeserver.state.read {
            val redacted = team.events.mapNotNull { it.json.string("redacts") }.toSet()
            team.events.filter { it.type == "m.reaction" && it.eventId !in redacted && it.sender == alice }
                .mapNotNull { it.content.obj("m.relates_to")?.takeIf { relation -> relation.string("event_id") == hello.eventId }?.string("key") }.toSet()
        }
        signIn()
        app.click("Team")
        app.waitForText("Alice created the room")

        rule.onNodeWithText("Hello").performTouchInput { longClick() }
        app.click("React")
        app.waitForText("Faces")
        rule.onNodeWithContentDescription(":smile:").performClick()
        // A pack emoji reacts with its mxc URL as the key.
        app.waitUntil { reactions() == setOf("mxc://chat.example/smile") }

        rule.onNodeWithText("Hello").performTouchInput { longClick() }
        app.click("React")
        app.waitForText("Faces")
        pickEmoji("😀")
        app.waitUntil { reactions() == setOf("mxc://chat.example/smile", "😀") }
        app.waitForText("😀")

        // Tapping her own 😀 reaction again redacts it, leaving only the custom one.
        rule.onNodeWithText("😀").performClick()
        app.waitUntil { reactions() == setOf("mxc://chat.example/smile") }
    }

    @Test
    fun `links open a room at an event, a thread, a payment's return, and other links are ignored`() {
        val team = room("Team")
        // The oldest message is followed by forty more, so reaching it needs more than the first
        // screen; hence the longer wait below.
        val old = message(team, alice, "The oldest news")
        (1..40).forEach { message(team, alice, "Message $it") }
        val root = message(team, alice, "Thread root")
        message(team, alice, "In the thread", mapOf("rel_type" to "m.thread", "event_id" to root.eventId))
        signIn()

        // An empty segment where a thread id would go, then the event id, opens the room at that
        // event.
        open("elementx://open/$alice/${team.roomId}//${old.eventId}")
        app.waitForText("The oldest news", timeoutMs = 20_000)

        // A third segment naming a thread root opens that thread.
        open("elementx://open/$alice/${team.roomId}/${root.eventId}")
        app.waitForText("In the thread")

        // An unknown host must leave the open thread as it is.
        open("elementx://elsewhere/$alice")
        rule.waitForIdle()
        assertTrue("In the thread" in rule.visibleTexts())

        // A payment return link: the app is expected to call the server with its payment_id.
        open("https://matrix.chat.example/setka/payanyway/return/success?payment_id=pay_9&user_id=$alice")
        app.waitUntil { homeserver.requests.any { it.contains("pay_9") } }
    }

    /** Picks [emoji] in the standard emoji picker of the reaction sheet (a view, in the sheet's window). */
    private fun pickEmoji(emoji: String) {
        rule.waitForIdle()
        // WindowManagerGlobal's mViews lists the root view of each attached window, read by
        // reflection, so the sheet's own window is searched too.
        @Suppress("UNCHECKED_CAST")
        val roots = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null).let { global ->
            global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<android.view.View>
        }
        // Depth-first sequence of a view and all its descendants.
        fun android.view.View.all(): Sequence<android.view.View> = sequenceOf(this) + ((this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).all() } } ?: emptySequence())
        // The picker loads its emoji in the background: the one asked for is clicked once it is shown.
        fun emojiView() = roots.asSequence().flatMap { it.all() }.filterIsInstance<androidx.emoji2.emojipicker.EmojiPickerView>().firstOrNull()
            ?.all()?.firstOrNull { it.javaClass.simpleName == "EmojiView" && it.javaClass.getMethod("getEmoji").invoke(it)?.toString() == emoji }
        // Polls until the wanted EmojiView exists, then clicks it on the UI thread.
        app.waitUntil { emojiView() != null }
        rule.runOnUiThread { emojiView()!!.performClick() }
    }
}
