/*
 * Drives the whole app under Robolectric and the Compose test rule against an in-process
 * StandInHomeserver, and checks that what the composer does ends up in the server's room state.
 * Every test gets a fresh homeserver with alice and bob registered and a public room Team that
 * both have joined. openTeam signs alice in and opens that room, then each test acts on the UI and
 * polls messages() until the expected event content shows up. System pickers and the camera are
 * answered by taking the activity the app started for a result and handing back a result by hand.
 * The homeserver is stopped after each test.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import io.element.android.setka.AppDriver
import io.element.android.setka.FakeMediaStore
import io.element.android.setka.MainActivity
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.Room
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.jsonOf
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
class ComposerTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Started while the instance is built, so the fields below can register users and create rooms
     * before any test body runs; JUnit builds a new instance per test, so no server state carries
     * between tests.
     */
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    /**
     * registerUser returns the user id, which is the key into state.users and into a room's typing
     * map below.
     */
    private val alice = homeserver.registerUser("alice", "secret", displayName = "Alice")
    private val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")
    /**
     * Creating and joining in one write block puts bob's join into Team's history, and openTeam
     * waits for that "Bob joined" entry.
     */
    private val team: Room = homeserver.state.write {
        homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Team", "preset" to "public_chat")).also { room ->
            homeserver.rooms.join(room, homeserver.state.users.getValue(bob))
        }
    }

    @After
    fun stop() = homeserver.stop()

    /**
     * Waiting for the join entry makes sure Team's timeline has loaded before a test types or
     * attaches anything.
     */
    private fun openTeam() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click("Team")
        app.waitForText("Bob joined")
    }

    /**
     * Filters the room's events to m.room.message and returns only their content objects; it is
     * called over and over inside waitUntil polls, so each call reads the current state afresh.
     */
    private fun messages(room: Room = team) = homeserver.state.read { room.events.filter { it.type == "m.room.message" }.map { it.content } }

    /**
     * Opens the attachment menu and picks the source by its visible label.
     */
    private fun attach(source: String) {
        rule.onNodeWithContentDescription("Send files").performClick()
        app.click(source)
    }

    /** Answers the activity the app started for a result (a system picker, the camera) with [data]. */
    private fun answerStartedActivity(data: Intent?, before: (Intent) -> Unit = {}) {
        val activity = shadowOf(rule.activity)
        // The app starts the picker asynchronously, so this waits until a start-for-result is
        // queued; nextStartedActivityForResult then takes it off the queue.
        app.waitUntil { activity.peekNextStartedActivityForResult() != null }
        val started = activity.nextStartedActivityForResult
        // Runs before the result is delivered, so a caller can act on the started intent, for
        // example by writing the camera's output file.
        before(started.intent)
        // receiveResult is called on the UI thread so the app's result callback runs where Compose
        // state may be changed.
        rule.runOnUiThread { activity.receiveResult(started.intent, Activity.RESULT_OK, data) }
    }

    @Test
    fun `photos from the in-app gallery and a file are sent, and appear in the room`() {
        // Without this permission the in-app gallery would have nothing to list.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val store = FakeMediaStore.install()
        store.add("cat.png", "image/png", PNG)
        val notes = store.add("notes.txt", "text/plain", "shopping list".encodeToByteArray())
        openTeam()

        attach("Photo & Video Library")
        app.waitForText("Gallery")
        // The gallery tile described as "1" is picked, and the test expects it to be cat.png.
        rule.onNodeWithContentDescription("1").performClick()
        app.waitForText("1")
        app.click("Send")
        app.waitUntil { messages().any { it.string("msgtype") == "m.image" && it.string("body") == "cat.png" } }
        // Checks that the image is also drawn in the timeline, with its body as the content
        // description, not only stored on the server.
        app.waitUntil { rule.onAllNodesWithContentDescriptionExists("cat.png") }

        attach("Attachment")
        // The Attachment source goes through the system picker, which is answered here with the
        // notes.txt URI from the fake media store.
        answerStartedActivity(Intent().setData(notes))
        app.waitUntil { messages().any { it.string("msgtype") == "m.file" && it.string("body") == "notes.txt" } }
        app.waitForText("notes.txt")
    }

    @Test
    fun `the camera takes a photo once its permission is granted, and the photo is sent`() {
        openTeam()
        attach("Take photo")
        val activity = shadowOf(rule.activity)
        // The camera permission is asked for at runtime, so the test waits for the request, grants
        // it, then reports the grant back with the request's own code.
        app.waitUntil { activity.lastRequestedPermission != null }
        val request = activity.lastRequestedPermission
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        // One grant result is passed, so this assumes the request asked for exactly one
        // permission.
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        // The camera writes into the URI it was given in EXTRA_OUTPUT rather than returning data,
        // so the result intent is null and the PNG is written to that URI beforehand.
        answerStartedActivity(null) { intent ->
            val output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            rule.activity.contentResolver.openOutputStream(output)!!.use { it.write(PNG) }
        }
        app.waitUntil { messages().any { it.string("msgtype") == "m.image" && it.string("body").orEmpty().startsWith("capture-") } }
    }

    @Test
    fun `a file larger than the server takes is refused with a message, and nothing is sent`() {
        // With a 10-byte limit, the 100-byte file below is over it, so the upload must be refused.
        homeserver.state.maxUploadSize = 10
        val big = FakeMediaStore.install().add("big.txt", "text/plain", ByteArray(100))
        openTeam()
        attach("Attachment")
        answerStartedActivity(Intent().setData(big))
        app.waitForText("File too large")
        assertTrue(messages().none { it.string("msgtype") == "m.file" })
        // Besides no message being sent, no media was stored either, so the size is refused before
        // any upload.
        assertTrue(homeserver.state.read { homeserver.state.media.isEmpty() })
    }

    @Test
    fun `an @mention links the member, and typing is told to the room`() {
        openTeam()
        // Typing "@bo" both brings up the member suggestion and starts a typing notice, which
        // appears as alice's entry in Team's typing map.
        rule.onNode(hasSetTextAction()).performTextInput("@bo")
        app.waitUntil { homeserver.state.read { team.typing.containsKey(alice) } }
        app.click("Bob")
        rule.onNode(hasSetTextAction()).performTextInput("hi")
        rule.onNodeWithContentDescription("Send").performClick()
        // The plain body holds the member's display name followed by the typed text, so "Bob" plus
        // " hi" gives "Bob hi".
        app.waitUntil { messages().any { it.string("body") == "Bob hi" } }
        val sent = messages().single { it.string("body") == "Bob hi" }
        // The formatted body links the mention to bob's user id.
        assertEquals("<a href=\"https://matrix.to/#/$bob\">Bob</a> hi", sent.string("formatted_body"))
        // Sending ends the typing notice, so alice's entry leaves the typing map.
        app.waitUntil { homeserver.state.read { !team.typing.containsKey(alice) } }
    }

    @Test
    fun `text left in the composer comes back when the room opens again`() {
        openTeam()
        rule.onNode(hasSetTextAction()).performTextInput("unfinished thought")
        // Pressing back on the UI thread leaves the room without sending the draft.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("Chats")
        app.click("Team")
        app.waitForText("unfinished thought")
        // The draft comes back from the app's own storage, not from the server, because no message
        // with that text was ever sent.
        assertFalse(messages().any { it.string("body") == "unfinished thought" })
    }

    @Test
    fun `a message is forwarded to another room, and a location is shared`() {
        // A second room, Design, created by alice alone, serves as the forward target.
        val design = homeserver.state.write { homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Design")) }
        // bob's message is written straight into the server's state, so it arrives through sync
        // rather than through the composer.
        homeserver.state.write { homeserver.rooms.addEvent(team, bob, "m.room.message", jsonOf("msgtype" to "m.text", "body" to "Forward me")) }
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = rule.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The last known GPS fix is what the location screen shows, formatted as "55.75, 37.61".
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.61 })
        openTeam()
        // A long click opens the message's action menu, where Forward is found.
        rule.onNodeWithText("Forward me").performTouchInput { longClick() }
        app.click("Forward")
        app.click("Design")
        app.click("Send")
        app.waitUntil { messages(design).any { it.string("body") == "Forward me" } }

        // Waiting for the join entry makes sure Team's timeline is showing again before attaching.
        app.waitForText("Bob joined")
        attach("Location")
        app.waitForText("55.75, 37.61")
        app.click("Share")
        // The geo URI carries the same coordinates as the screen, but without a space after the
        // comma.
        app.waitUntil { messages().any { it.string("msgtype") == "m.location" && it.string("geo_uri") == "geo:55.75,37.61" } }
        app.waitForText("Location was shared at geo:55.75,37.61")
    }

    /**
     * Returns a Boolean instead of asserting, because fetchSemanticsNodes gives an empty list when
     * nothing matches, so it works as a poll condition.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithContentDescriptionExists(description: String) =
        onAllNodes(androidx.compose.ui.test.hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Shared by the gallery and camera tests as valid image bytes.
     */
    private companion object {
        /** A 1×1 PNG. */
        val PNG: ByteArray = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==",
            android.util.Base64.DEFAULT,
        )
    }
}
