/*
 * Checks the recent-rooms store for each session: recording a room puts it first, the list is
 * capped at twelve, and a second store for the same user reads back the same list while another
 * user's store starts empty.
 */
package io.element.android.features.home.impl.recent

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.HttpMatrixClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SetkaRecentRoomsStoreTest {
    private fun store(userId: String) = SetkaRecentRoomsStore(
        ApplicationProvider.getApplicationContext(),
        HttpMatrixClient(SessionId(userId), "DEVICE", "http://localhost", "token"),
    )

    @Test
    fun `a recorded room moves to the front, the list keeps twelve, and each session keeps its own`() = runBlocking {
        val alice = store("@alice:chat.example")
        (1..13).forEach { alice.recordRoom(RoomId("!room$it:chat.example")) }
        alice.recordRoom(RoomId("!room5:chat.example"))

        // Thirteen rooms leave 13 down to 2, since room1 drops off as the oldest. Recording room5
        // again moves it to the front, so twelve ids remain.
        val expected = listOf("!room5:chat.example") + (13 downTo 2).filter { it != 5 }.map { "!room$it:chat.example" }
        assertEquals(expected, alice.recentRoomIdsFlow.value)
        // A fresh store for the same user sees the saved list.
        assertEquals(expected, store("@alice:chat.example").recentRoomIdsFlow.value)
        assertEquals(emptyList<String>(), store("@bob:chat.example").recentRoomIdsFlow.value)
    }
}
