/*
 * Lists the user actions the playback bar sends through its event sink; Seek carries a progress
 * fraction.
 */
package io.element.android.features.messages.impl.mediaplayback

sealed interface RoomMediaPlaybackBarEvent {
    data object TogglePlayPause : RoomMediaPlaybackBarEvent
    data object Stop : RoomMediaPlaybackBarEvent
    data class Seek(val progress: Float) : RoomMediaPlaybackBarEvent
}
