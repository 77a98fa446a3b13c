package io.element.android.features.messages.impl.mediaplayback

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.media3.ui.PlayerView
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.OtherDevice
import io.element.android.setka.visibleTexts
import io.element.android.stubs.camera.StandInCamera
import io.element.android.stubs.homeserver.Response
import io.element.android.stubs.homeserver.Room
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.jsonOf
import io.element.android.stubs.homeserver.string
import io.element.android.libraries.matrix.api.media.MediaSource
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class VideoNoteTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    private val alice = homeserver.registerUser("alice", "secret", displayName = "Alice")
    private val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")
    /**
     * Team exists before each test with both members, and openTeam waits for its Bob joined line.
     */
    private val team: Room = homeserver.state.write {
        homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Team", "preset" to "public_chat")).also { room ->
            homeserver.rooms.join(room, homeserver.state.users.getValue(bob))
        }
    }

    @After
    fun stop() = homeserver.stop()

    private fun openTeam() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Team")
        app.waitForText("Bob joined")
    }

    /**
     * Contents of the events in Team that carry the video-note key set to true.
     */
    private fun notes() = homeserver.state.read {
        team.events.filter { (it.content[TimelineItemVideoContent.VIDEO_NOTE_KEY] as? JsonPrimitive)?.booleanOrNull == true }.map { it.content }
    }

    /**
     * Runs the main looper's tasks that fall due within that many simulated seconds.
     */
    private fun advanceClock(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Bob's video note of ten seconds, as the camera stand-in records it. */
    private fun postNoteFromBob() {
        val file = File.createTempFile("note", ".mp4")
        val camera = StandInCamera().apply { startRecording(file, 0) }
        advanceClock(10)
        camera.stopRecording()
        homeserver.state.write {
            val mediaId = java.util.UUID.randomUUID().toString()
            homeserver.state.media[mediaId] = "video/mp4" to file.readBytes()
            homeserver.rooms.addEvent(
                team, bob, "m.room.message",
                jsonOf("msgtype" to "m.video", "body" to "note.mp4", "url" to "mxc://chat.example/$mediaId", TimelineItemVideoContent.VIDEO_NOTE_KEY to true),
            )
        }
    }

    /**
     * True when at least one node in the merged tree has this content description.
     */
    private fun isShown(description: String) = rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

    /** The centre of the playing note's circle and the outer radius of its ring. */
    private var circleCentre = Offset.Zero
    private var circleRadius = 0f

    /** Opens the room and taps Bob's note, which downloads and plays. */
    private fun playNote() {
        postNoteFromBob()
        openTeam()
        app.waitUntil { isShown("Video") }
        // The unmerged tree reaches the Video node even where it is merged into its message.
        rule.onNodeWithContentDescription("Video", useUnmergedTree = true).performClick()
        app.waitUntil { isShown("Pause") }
        app.waitForText("Video note")
        // The player fills the grown circle; the ring lies 10dp around it.
        val player = playerViews().single()
        // The player's position in the window minus the compose root's gives coordinates in the
        // root, which touch input uses. For example, a 200px-wide player at 2x density gives a
        // radius of 100 + 20 = 120px.
        val location = IntArray(2).also(player::getLocationInWindow)
        val root = rule.onRoot().fetchSemanticsNode().positionInWindow
        circleCentre = Offset(location[0] + player.width / 2f - root.x, location[1] + player.height / 2f - root.y)
        circleRadius = player.width / 2f + with(rule.density) { 10.dp.toPx() }
    }

    private fun tapNote() = rule.onRoot().performTouchInput { click(circleCentre) }

    /**
     * Depth-first search for the first node carrying progress-bar range info; returns its current
     * value, or null if none.
     */
    private fun barProgress() = rule.onRoot().fetchSemanticsNode().let { root ->
        fun find(node: androidx.compose.ui.semantics.SemanticsNode): Float? =
            node.config.getOrElseNullable(SemanticsProperties.ProgressBarRangeInfo) { null }?.current ?: node.children.firstNotNullOfOrNull(::find)
        find(root)
    }

    /**
     * Gathers each PlayerView under the activity's decor view; the count tells whether a player is
     * on screen.
     */
    private fun playerViews(): List<PlayerView> {
        fun collect(view: View): List<PlayerView> = when (view) {
            is PlayerView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
            else -> emptyList()
        }
        return collect(rule.activity.window.decorView)
    }

    @Test
    fun `a video note recorded in two segments is sent as one note that the other member can play`() {
        openTeam()
        rule.onNodeWithContentDescription("Record a video note").performClick()
        app.waitUntil { isShown("Switch camera") }
        advanceClock(1)
        rule.onNodeWithContentDescription("Switch camera").performClick()
        // Waits until Stop is no longer disabled after the camera switch.
        app.waitUntil { rule.onNodeWithContentDescription("Stop recording").fetchSemanticsNode().config.contains(SemanticsProperties.Disabled).not() }
        advanceClock(1)
        rule.onNodeWithContentDescription("Stop recording").performClick()
        // The preview's send button is the upper of the two.
        app.waitUntil(30_000) { rule.onAllNodesWithContentDescription("Send").fetchSemanticsNodes().size == 2 }
        val sends = rule.onAllNodesWithContentDescription("Send")
        val upper = sends.fetchSemanticsNodes().withIndex().minBy { it.value.boundsInRoot.top }.index
        sends[upper].performClick()

        app.waitUntil { notes().isNotEmpty() }
        // single fails if more than one note was sent, so the two segments must arrive as one
        // message.
        val note = notes().single()
        assertEquals("m.video", note.string("msgtype"))
        // Bob downloads the media through his own client, as the other member.
        val media = runBlocking { OtherDevice(homeserver, "bob", "secret").client.matrixMediaLoader.loadMediaContent(MediaSource(note.string("url")!!)).getOrThrow() }
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type.
        assertTrue(String(media, 4, 4) == "ftyp")
        // Back to one Send, the composer's, and one Video, the sent note.
        app.waitUntil { rule.onAllNodesWithContentDescription("Send").fetchSemanticsNodes().size == 1 && rule.onAllNodesWithContentDescription("Video").fetchSemanticsNodes().size == 1 }
    }

    @Test
    fun `a video note plays on a tap, pauses on the next, and a drag along its ring seeks`() {
        playNote()
        tapNote()
        // The second tap pauses, leaving Play and no Pause.
        app.waitUntil { isShown("Play") && !isShown("Pause") }

        // From the top of the ring clockwise to its right: a quarter of the note.
        app.waitUntil {
            rule.onRoot().performTouchInput {
                // The gesture runs 4dp inside the ring's outer edge, so the touch lands on the
                // ring. Top, then 45°, then 3 o'clock sweeps a quarter turn, 0.25 of the note,
                // accepted within 0.05.
                val r = circleRadius - 4.dp.toPx()
                down(circleCentre + Offset(0f, -r))
                moveTo(circleCentre + Offset(r * 0.7f, -r * 0.7f))
                moveTo(circleCentre + Offset(r, 0f))
                up()
            }
            // The player settles at its new position.
            advanceClock(1)
            abs((barProgress() ?: 0f) - 0.25f) < 0.05f
        }
    }

    @Test
    fun `a note whose download fails does not play, and the next tap downloads it again`() {
        postNoteFromBob()
        openTeam()
        app.waitUntil { isShown("Video") }
        // Only the next download request fails, with status 500.
        homeserver.failNext("/_matrix/client/v1/media/download", Response.json(jsonOf("errcode" to "M_UNKNOWN"), status = 500))
        // Tapped until it plays: a tap while the download runs waits for it.
        app.waitUntil { isShown("Pause") || run { rule.onNodeWithContentDescription("Video", useUnmergedTree = true).performClick(); false } }
        // Exactly two downloads: the failed one and the retry that plays.
        assertEquals(2, homeserver.requests.count { "media/download" in it })
    }

    @Test
    fun `leaving the room while a note plays shows it floating, a tap opens its message, and flinging it away stops it`() {
        playNote()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("Chats")
        app.waitUntil { playerViews().isNotEmpty() }

        val root = rule.onRoot().fetchSemanticsNode().boundsInRoot
        // The point 68dp in from the root's bottom-right corner on both axes, where a 56dp widget
        // with a 12dp margin would begin.
        val widget = with(rule.density) { Offset(root.right - (12 + 56).dp.toPx(), root.bottom - (12 + 56).dp.toPx()) }
        rule.onRoot().performTouchInput { click(widget) }
        app.waitForText("Bob joined")
        // Back in the room, one player remains.
        app.waitUntil { playerViews().size == 1 }

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("Chats")
        app.waitUntil { playerViews().isNotEmpty() }
        // A 400px swipe in 100ms flings the widget off.
        rule.onRoot().performTouchInput { swipe(widget, widget + Offset(400f, 0f), durationMillis = 100) }
        // Stopped means no player and no Video note label left.
        app.waitUntil { playerViews().isEmpty() && "Video note" !in rule.visibleTexts() }
    }

    @Test
    fun `the playback bar shows the playing note and stops it`() {
        playNote()
        // Stop in the playback bar ends playback; the note falls back to its Video thumbnail in
        // the timeline.
        rule.onNodeWithContentDescription("Stop").performClick()
        app.waitUntil { "Video note" !in rule.visibleTexts() && !isShown("Pause") }
        app.waitUntil { isShown("Video") }
    }
}
