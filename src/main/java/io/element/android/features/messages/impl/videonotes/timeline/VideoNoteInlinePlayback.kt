package io.element.android.features.messages.impl.videonotes.timeline

import android.net.Uri

/** A video note of the timeline on its way to play inline: mxc media are downloaded first. */
open class VideoNoteInlinePlaybackState(
    val localUri: Uri?,
    val isPreparing: Boolean,
    val eventSink: (VideoNoteInlinePlaybackEvent) -> Unit,
) {
    /** The note's media is on the device at [localUri]. */
    class Ready(localUri: Uri, eventSink: (VideoNoteInlinePlaybackEvent) -> Unit) : VideoNoteInlinePlaybackState(localUri, false, eventSink)

    companion object {
        fun empty() = VideoNoteInlinePlaybackState(localUri = null, isPreparing = false, eventSink = {})
    }
}

sealed interface VideoNoteInlinePlaybackEvent {
    /** Downloads the note's media to a local file that the player reads. */
    data object Prepare : VideoNoteInlinePlaybackEvent
}
