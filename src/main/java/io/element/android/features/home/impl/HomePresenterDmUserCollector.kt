/*
 * Gathers the user IDs of direct-message partners from the contact list and from the DM rooms in
 * the room list, fetches each one's status emoji MXC off the main thread, and merges the results
 * into a shared map on the main thread. Each call to invoke starts one fetch batch, and entries
 * are only added or replaced, never removed.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import io.element.android.features.home.impl.model.HomeContact
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListState
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.setka.fetchSetkaStatusEmojiMxc
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class HomePresenterDmUserCollector(
    private val coroutineState: CoroutineScope,
    private val roomListState: RoomListState,
    private val contacts: MutableState<ImmutableList<HomeContact>>,
    private val presenter: HomePresenter,
    private val statusEmojiByUserId: MutableState<ImmutableMap<String, String>>,
) {
    operator fun invoke() {
        // The set drops duplicates, so a user who is both a contact and a DM hero is fetched once;
        // only each DM room's first hero is used, and rooms are read only when the content state
        // is Rooms.
        val dmUserIds = buildSet {
            contacts.value.mapNotNullTo(this) { it.userId?.value }
            (roomListState.contentState as? RoomListContentState.Rooms)?.summaries
                ?.filter { it.isDm }
                ?.mapNotNullTo(this) { it.heroes.firstOrNull()?.userId?.value }
        }
        // With nothing to look up, no coroutine is started.
        if (dmUserIds.isEmpty()) {
            return
        }
        coroutineState.launch(Dispatchers.IO) {
            // Fetches run one after another, and users whose fetch returns null are dropped, so
            // three IDs with one null result give a two-entry map.
            val statuses = dmUserIds.associateWith { userId ->
                presenter.client.fetchSetkaStatusEmojiMxc(userId = UserId(userId))
            }.mapNotNull { (userId, statusEmojiMxc) ->
                statusEmojiMxc?.let { userId to it }
            }.toMap()
            if (statuses.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    // The map plus replaces old values for the same user, and the write is
                    // switched back to the main thread.
                    statusEmojiByUserId.value = (statusEmojiByUserId.value + statuses).toImmutableMap()
                }
            }
        }
    }
}
