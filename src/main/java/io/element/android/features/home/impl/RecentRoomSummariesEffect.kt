/*
 * Rebuilds the recent-room summaries shown on home from the stored recent room ids and the current
 * room list content.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListState
import kotlinx.collections.immutable.ImmutableList

@Suppress("UnusedPrivateProperty", "UNUSED_VARIABLE", "CyclomaticComplexMethod", "LongMethod")
internal suspend fun HomePresenter.recentRoomSummariesEffect(
    roomListState: RoomListState,
    recentRoomIds: State<List<String>>,
    recentRoomSummaries: MutableState<ImmutableList<RoomListRoomSummary>>,
) {
    // The resolver gets the ids in stored order together with the room list's content state, and
    // its result replaces the previous list wholesale rather than merging into it.
    recentRoomSummaries.value = recentRoomSummariesResolver.resolve(
        recentRoomIds.value,
        roomListState.contentState,
    )
}
