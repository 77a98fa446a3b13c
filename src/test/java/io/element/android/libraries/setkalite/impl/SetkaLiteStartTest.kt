/*
 * Tests the lite mode at app start and its catch-up import. The fields start a homeserver,
 * register alice and create a "Team" room with messages "Message 1" to "Message 12", and @After
 * stops the server. The first test stores a session and the lite setting before launching the
 * activity. It then checks that the catch-up reaches "Sync · Done" and that settings reports the
 * mode as on. The second test uses another device to fetch one page of the room's events through
 * the lite API client and import it. It then checks that the client's live timeline ends with the
 * room's newest message.
 */
package io.element.android.libraries.setkalite.impl

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.auth.HttpMatrixAuthenticationService
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.OtherDevice
import io.element.android.setka.SetkaApplication
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.jsonOf
import io.element.android.stubs.homeserver.string
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SetkaLiteStartTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val homeserver = StandInHomeserver().start()
    private val alice = homeserver.registerUser("alice", "secret")
    private val team = homeserver.state.write {
        homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to "Team")).also { room ->
            (1..12).forEach { homeserver.rooms.addEvent(room, alice, "m.room.message", jsonOf("msgtype" to "m.text", "body" to "Message $it")) }
        }
    }

    @After
    fun stop() = homeserver.stop()

    @Test
    fun `Setka Lite stored as on takes effect at the start, the menu says on and the catch-up runs`() {
        val appGraph = ApplicationProvider.getApplicationContext<SetkaApplication>().appGraph
        runBlocking {
            // Logging in with the app graph's session store leaves a stored session, so the
            // activity opens signed in.
            HttpMatrixAuthenticationService(appGraph.sessionStore).login(homeserver.url, "alice", "secret").getOrThrow()
            // The setting is written before launch, so the start reads it as on, which is what the
            // test name claims.
            appGraph.appPreferencesStore.setSetkaLiteEnabled(true)
        }

        ActivityScenario.launch(MainActivity::class.java).use {
            val app = AppDriver(rule)
            app.passSplash()
            app.waitForText("Chats")
            // The catch-up's progress is shown behind the control with this content description.
            rule.onNodeWithContentDescription("Очередь скачиваний").performClick()
            app.waitForText("Sync · Done", timeoutMs = 20_000)
            rule.onNodeWithContentDescription("Settings").performClick()
            app.waitForText("Setka Lite is on")
        }
    }

    @Test
    fun `a page of a catch-up keeps the room's newest message last`() = runBlocking {
        val device = OtherDevice(homeserver, "alice", "secret")
        device.client.syncService.startSync()
        val roomId = RoomId(team.roomId)
        // Polls every 50 ms until sync has joined the room, and withTimeout fails the test after
        // 10 s.
        withTimeout(10_000) { while (device.client.getJoinedRoom(roomId) == null) kotlinx.coroutines.delay(50) }
        // The page holds at most five events, and !! fails the test when the client returns no
        // page.
        val page = SetkaLiteApiClient(device.client, SetkaLiteHttpScheduler()).getRoomEvents(team.roomId, limit = 5, before = null)!!

        SetkaLiteEventImporter(device.client, ApplicationProvider.getApplicationContext()).importRoomEvents(team.roomId, page)
        val newest = homeserver.state.read { team.events.last() }
        assertEquals("Message 12", newest.content.string("body"))
        // The server's last event is "Message 12". After the import the client's latest event must
        // be that same event, not an older one from the page.
        assertEquals(EventId(newest.eventId), device.client.getJoinedRoom(roomId)!!.liveTimeline.getLatestEventId().getOrThrow())
    }
}
