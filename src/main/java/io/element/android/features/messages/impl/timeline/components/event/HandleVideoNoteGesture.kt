/*
 * Sorts each pointer gesture on a video note into a scrub, a tap or a dismiss. When inline play is
 * allowed, a press that lands on the ring moves the room player to the fraction from fractionFrom
 * until release, and isRingScrubbing is true for that time. Any other press is tracked until
 * release. If it stayed within the tap slop and the window set when a scrub starts has passed, it
 * goes to handleCircleTap. Otherwise, for the active note, a rightward drag past the threshold
 * stops playback.
 */
package io.element.android.features.messages.impl.timeline.components.event

import android.net.Uri
import android.os.SystemClock

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

import io.element.android.features.messages.impl.mediaplayback.RoomMediaPlaybackCoordinator
import io.element.android.features.messages.impl.mediaplayback.VideoNotePlayback
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.videonotes.timeline.VideoNoteInlinePlaybackState

import kotlin.math.sqrt

/** Presses on the ring scrub the playback; other presses end as a tap or a dismiss drag. */
@Suppress("LongParameterList")
internal suspend fun PointerInputScope.handleVideoNoteGesture(
    canInlinePlay: Boolean,
    width: Float,
    height: Float,
    isThisActive: Boolean,
    dismissThresholdPx: Float,
    tapSlopPx: Float,
    ringPaddingPx: Float,
    ringStrokePx: Float,
    isRingScrubbing: MutableState<Boolean>,
    scrubJustUntilMs: MutableLongState,
    roomPlayback: VideoNotePlayback?,
    canRequestPrepare: Boolean,
    isPreparing: Boolean,
    videoNoteInlinePlaybackState: VideoNoteInlinePlaybackState,
    isPlaying: Boolean,
    pendingAutoPlay: MutableState<Boolean>,
    isExpanded: MutableState<Boolean>,
    eventId: String?,
    inlineUri: Uri?,
    roomId: String?,
    content: TimelineItemVideoContent,
    playbackCoordinator: RoomMediaPlaybackCoordinator,
) {
    awaitEachGesture {
        // With requireUnconsumed = false, the gesture still starts when another handler has
        // already consumed the down event.
        val down = awaitFirstDown(requireUnconsumed = false)
        if (canInlinePlay && isOnRing(ringPaddingPx, ringStrokePx, down.position, width, height)) {
            isRingScrubbing.value = true
            try {
                // Opens a 250 ms window, counted from the start of the scrub, in which no release
                // counts as a tap; a scrub starting at uptime 10000 blocks taps released before
                // 10250.
                scrubJustUntilMs.longValue = SystemClock.uptimeMillis() + 250L
                val initial = fractionFrom(width, height, down.position)
                scrubTo(roomPlayback, initial)
                down.consume()
                var ev = awaitPointerEvent(PointerEventPass.Main)
                while (true) {
                    // Follows the pointer that went down, or the first change if that pointer is
                    // absent; an event with no changes ends the loop.
                    val ch = ev.changes.firstOrNull { it.id == down.id } ?: ev.changes.firstOrNull()
                    if (ch == null || !ch.pressed) break
                    scrubTo(roomPlayback, fractionFrom(width, height, ch.position))
                    ch.consume()
                    ev = awaitPointerEvent(PointerEventPass.Main)
                }
            } finally {
                // The finally block clears the flag even if the gesture coroutine is cancelled
                // mid-drag.
                isRingScrubbing.value = false
            }
            return@awaitEachGesture
        }

        // Sums only rightward movement, and only while this note is active; leftward moves never
        // subtract.
        var accDismissDragX = 0f
        down.consume()
        // Once set, this flag is never reset, so a drag that returns to its start is still not a
        // tap.
        var tapMoved = false
        var ev = awaitPointerEvent(PointerEventPass.Main)
        while (true) {
            val ch = ev.changes.firstOrNull { it.id == down.id } ?: ev.changes.firstOrNull()
            if (ch == null) break
            if (!ch.pressed) {
                // A release is a tap only when all three checks pass; the ring test matters when
                // canInlinePlay is false, since ring presses then land here too.
                if (!tapMoved &&
                    SystemClock.uptimeMillis() >= scrubJustUntilMs.longValue &&
                    !isOnRing(ringPaddingPx, ringStrokePx, down.position, width, height)
                ) {
                    handleCircleTap(
                        canInlinePlay = canInlinePlay,
                        canRequestPrepare = canRequestPrepare,
                        isPreparing = isPreparing,
                        videoNoteInlinePlaybackState = videoNoteInlinePlaybackState,
                        isPlaying = isPlaying,
                        pendingAutoPlay = pendingAutoPlay,
                        isExpanded = isExpanded,
                        roomPlayback = roomPlayback,
                        eventId = eventId,
                        inlineUri = inlineUri,
                        roomId = roomId,
                        content = content,
                        playbackCoordinator = playbackCoordinator,
                    )
                } else if (isThisActive && accDismissDragX > dismissThresholdPx) {
                    stopPlayback(eventId, playbackCoordinator, roomPlayback, isExpanded)
                }
                break
            }
            val dragAmount = ch.position - ch.previousPosition
            if (isThisActive && dragAmount.x > 0f) {
                accDismissDragX += dragAmount.x
            }
            val totalFromStart = ch.position - down.position
            // Euclidean distance from the down point: a move of (3, 4) is 5 px, which is beyond a
            // slop of 4 px.
            if (sqrt(totalFromStart.x * totalFromStart.x + totalFromStart.y * totalFromStart.y) > tapSlopPx) {
                tapMoved = true
            }
            ch.consume()
            ev = awaitPointerEvent(PointerEventPass.Main)
        }
    }
}
