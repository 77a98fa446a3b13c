/*
 * Runs a queued auto-play for one video note: it returns early unless the event id, inline URI,
 * room player and room id are all present and the pending flag is set, then opens a playback
 * session, loads the source, plays and expands the note.
 */
package io.element.android.features.messages.impl.timeline.components.event

import android.net.Uri
import androidx.compose.runtime.MutableState

import io.element.android.features.messages.impl.mediaplayback.RoomMediaPlaybackCoordinator
import io.element.android.features.messages.impl.mediaplayback.VideoNotePlayback
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId

@Suppress("LongParameterList")
internal fun autoPlayVideoNote(
    eventId: String?,
    inlineUri: Uri?,
    roomPlayback: VideoNotePlayback?,
    roomId: String?,
    content: TimelineItemVideoContent,
    pendingAutoPlay: MutableState<Boolean>,
    playbackCoordinator: RoomMediaPlaybackCoordinator,
    isExpanded: MutableState<Boolean>,
) {
    val eid = eventId ?: return
    val uri = inlineUri ?: return
    val pb = roomPlayback ?: return
    val rid = roomId ?: return
    if (!pendingAutoPlay.value) return
    // The flag is cleared before playing, so a second call does nothing until the flag is set
    // again.
    pendingAutoPlay.value = false
    playbackCoordinator.beginVideoNoteSession()
    pb.attachSource(EventId(eid), RoomId(rid), uri, thumbnailSource = content.thumbnailSource ?: content.mediaSource, blurHash = content.blurHash)
    pb.play()
    isExpanded.value = true
}
