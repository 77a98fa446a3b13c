/*
 * Immutable UI state for a list of public channels: loading, load-more and error flags, plus a
 * callback that receives the screen's events.
 */
package io.element.android.features.home.impl.channels

import io.element.android.features.roomdirectory.api.RoomDescription
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class SetkaPublicChannelsState(
    val isLoading: Boolean,
    val channels: ImmutableList<RoomDescription>,
    val displayLoadMoreIndicator: Boolean,
    val loadError: SetkaChannelLoadFailure?,
    val eventSink: (SetkaPublicChannelsEvents) -> Unit,
) {
    companion object {
        /**
         * Builds an empty, idle state with no channels, no load-more indicator and no error,
         * keeping the caller's event sink so events can still be sent.
         */
        fun hidden(eventSink: (SetkaPublicChannelsEvents) -> Unit): SetkaPublicChannelsState =
            SetkaPublicChannelsState(
                isLoading = false,
                channels = persistentListOf(),
                displayLoadMoreIndicator = false,
                loadError = null,
                eventSink = eventSink,
            )
    }
}
