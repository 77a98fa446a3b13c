/*
 * Tells which of the two media types a playback session is driving.
 */
package io.element.android.features.messages.impl.mediaplayback

enum class RoomMediaPlaybackKind {
    Voice,
    VideoNote,
}
