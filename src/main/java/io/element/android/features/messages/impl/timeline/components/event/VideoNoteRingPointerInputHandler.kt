/*
 * Turns pointer gestures on the circular video note ring into playback and expand-state changes.
 * Touches that start off the ring are followed to their end and ignored. Touches that start on the
 * ring are classified by decideRingDragGesture as a tap, a full ring scrub or a preview drag. Taps
 * and inline-expand drags both go through ringTapAction, which reads the flags passed in at
 * construction and writes the shared isExpanded and pendingAutoPlay states, roomPlayback and the
 * coordinator. A scrub ends in a seek through roomPlayback, a preview collapse, or nothing.
 */
package io.element.android.features.messages.impl.timeline.components.event

import android.net.Uri

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import io.element.android.features.messages.impl.mediaplayback.RoomMediaPlaybackCoordinator
import io.element.android.features.messages.impl.mediaplayback.VideoNotePlayback
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.videonotes.timeline.VideoNoteInlinePlaybackState
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId

import kotlin.math.atan2

/**
 * Pointer handling for the timeline “video note” ring: tap toggles preview vs inline mini playback (when
 * allowed), vertical drag dismisses preview, and full ring drag scrubs the selected surface (thumbnail or mini video).
 */
internal class VideoNoteRingPointerInputHandler(
    private val density: Density,
    private val viewConfiguration: ViewConfiguration,
    private val canInlinePlay: Boolean,
    private val isThisActive: Boolean,
    private val ringPaddingPx: Float,
    private val ringStrokePx: Float,
    private val isRingScrubbing: MutableState<Boolean>,
    private val scrubJustUntilMs: MutableLongState,
    private val roomPlayback: VideoNotePlayback?,
    private val canRequestPrepare: Boolean,
    private val isPreparing: Boolean,
    private val videoNoteInlinePlaybackState: VideoNoteInlinePlaybackState,
    private val isPlaying: Boolean,
    private val pendingAutoPlay: MutableState<Boolean>,
    private val isExpanded: MutableState<Boolean>,
    private val eventId: EventId?,
    private val inlineUri: Uri?,
    private val roomId: RoomId,
    private val content: TimelineItemVideoContent,
    private val playbackCoordinator: RoomMediaPlaybackCoordinator,
) : PointerInputEventHandler {
    /**
     * Size, dismiss threshold and touch slop are read once when the handler starts, and are reused
     * for every gesture it handles.
     */
    override suspend fun PointerInputScope.invoke() {
        val sizePx = size
        val widthPx = sizePx.width.toFloat()
        val heightPx = sizePx.height.toFloat()
        // 72dp in pixels at the given density, for example 189 px at density 2.625. It serves as
        // the dismiss threshold for both scrub and preview drags.
        val dismissThresholdPx = with(this@VideoNoteRingPointerInputHandler.density) { 72.dp.toPx() }
        val touchSlop = this@VideoNoteRingPointerInputHandler.viewConfiguration.touchSlop

        // Handles one gesture at a time. Each return@awaitEachGesture ends only the current
        // gesture, and the next down starts a fresh pass.
        awaitEachGesture {
            // With requireUnconsumed = false, a down that another handler has already consumed can
            // still start a ring gesture.
            val down = awaitFirstDown(requireUnconsumed = false)
            val startPos = down.position
            val onRing = isPointerOnRing(
                offset = startPos,
                widthPx = widthPx,
                heightPx = heightPx,
                ringPaddingPx = ringPaddingPx,
                ringStrokePx = ringStrokePx,
            )

            // An off-ring touch is followed to its up or cancel without acting on it.
            if (!onRing) {
                waitForUpOrCancellation()
                return@awaitEachGesture
            }

            // A null decision ends the gesture with no state change.
            when (val ringDrag = decideRingDragGesture(this, startPos, touchSlop)) {
                null -> return@awaitEachGesture
                RingDragGesture.TapUp -> handleRingTap()
                RingDragGesture.FullRingScrub -> {
                    // Scrubbing drives the mini video only when inline play is allowed and this
                    // event is the active one. Otherwise it scrubs the thumbnail.
                    val activeSurface = if (canInlinePlay && isThisActive) {
                        VideoNoteScrubSurface.InlineVideo
                    } else {
                        VideoNoteScrubSurface.StaticThumbnail
                    }
                    when (
                        val outcome = awaitVideoNoteRingScrubDrag(
                            pointerScope = this@invoke,
                            widthPx = widthPx,
                            heightPx = heightPx,
                            viewConfiguration = this@VideoNoteRingPointerInputHandler.viewConfiguration,
                            ringPaddingPx = ringPaddingPx,
                            ringStrokePx = ringStrokePx,
                            dismissThresholdPx = dismissThresholdPx,
                            scrubJustUntilMs = scrubJustUntilMs,
                            roomPlayback = roomPlayback,
                            scrubSurface = activeSurface,
                            isRingScrubbing = isRingScrubbing,
                        )
                    ) {
                        is VideoNoteRingScrubOutcome.SeekIfActive -> {
                            // Seeks the shared room playback for this event to the fraction
                            // reached by the drag. Nothing happens when roomPlayback is null.
                            roomPlayback?.seekInlineToFraction(
                                fraction = outcome.fraction,
                                eventId = eventId,
                            )
                        }
                        // Collapses the preview and cancels pending auto play, but only when the
                        // preview is currently expanded.
                        VideoNoteRingScrubOutcome.DismissPreview -> {
                            if (isExpanded.value) {
                                pendingAutoPlay.value = false
                                isExpanded.value = false
                            }
                        }
                        null -> Unit
                    }
                }
                is RingDragGesture.PreviewDragDismiss -> {
                    val gesture = awaitVideoNotePreviewDrag(
                        pointerScope = this@invoke,
                        viewConfiguration = this@VideoNoteRingPointerInputHandler.viewConfiguration,
                        startPos = startPos,
                        dragDownId = ringDrag.dragDownId,
                        drawerDismissThresholdPx = dismissThresholdPx,
                    )
                    // A drag read as an inline expand intent is handled exactly like a tap. The
                    // dismiss check below is independent, so both can run in the same gesture.
                    if (gesture.isInlineExpandIntent == true) {
                        ringTapAction(
                            canInlinePlay = canInlinePlay,
                            isThisActive = isThisActive,
                            roomPlayback = roomPlayback,
                            canRequestPrepare = canRequestPrepare,
                            isPreparing = isPreparing,
                            videoNoteInlinePlaybackState = videoNoteInlinePlaybackState,
                            isPlaying = isPlaying,
                            pendingAutoPlay = pendingAutoPlay,
                            isExpanded = isExpanded,
                            eventId = eventId,
                            inlineUri = inlineUri,
                            roomId = roomId,
                            content = content,
                            playbackCoordinator = playbackCoordinator,
                        )
                    }
                    // A dismiss clears pendingAutoPlay together with isExpanded, in the same way
                    // as the other collapse paths here.
                    if (gesture.shouldDismiss) {
                        pendingAutoPlay.value = false
                        isExpanded.value = false
                    }
                }
            }
        }
    }

    /**
     * Passes this handler's own fields unchanged. The preview drag path calls ringTapAction with
     * the same values.
     */
    private fun handleRingTap() = ringTapAction(
        canInlinePlay = canInlinePlay,
        isThisActive = isThisActive,
        roomPlayback = roomPlayback,
        canRequestPrepare = canRequestPrepare,
        isPreparing = isPreparing,
        videoNoteInlinePlaybackState = videoNoteInlinePlaybackState,
        isPlaying = isPlaying,
        pendingAutoPlay = pendingAutoPlay,
        isExpanded = isExpanded,
        eventId = eventId,
        inlineUri = inlineUri,
        roomId = roomId,
        content = content,
        playbackCoordinator = playbackCoordinator,
    )

    /**
     * isThisActive, isPlaying and isPreparing are snapshots taken when the handler was built.
     * isExpanded and pendingAutoPlay are live states, read and written here. Branches are tried in
     * order and the first match wins: for example, an active event only hides its source even when
     * it is also playing.
     */
    private fun ringTapAction(
        canInlinePlay: Boolean,
        isThisActive: Boolean,
        roomPlayback: VideoNotePlayback?,
        canRequestPrepare: Boolean,
        isPreparing: Boolean,
        videoNoteInlinePlaybackState: VideoNoteInlinePlaybackState,
        isPlaying: Boolean,
        pendingAutoPlay: MutableState<Boolean>,
        isExpanded: MutableState<Boolean>,
        eventId: EventId?,
        inlineUri: Uri?,
        roomId: RoomId,
        content: TimelineItemVideoContent,
        playbackCoordinator: RoomMediaPlaybackCoordinator,
    ) {
        // Without inline play, a tap only toggles the preview: collapsed becomes expanded and
        // expanded becomes collapsed.
        if (!canInlinePlay) {
            isExpanded.value = !isExpanded.value
            return
        }
        when {
            // Tapping the active event only marks its source as not visible. Nothing here pauses
            // it.
            isThisActive -> roomPlayback?.setSourceVisible(false)
            // Without prepare permission or an event id, the tap does nothing. Because of this
            // check, eventId is non-null in every later branch.
            !canRequestPrepare || eventId == null -> Unit
            // A tap while the source is still preparing is ignored instead of requesting the
            // source again.
            isPreparing -> Unit
            // For a Ready source: if it is playing, it is paused and collapsed. If it is paused
            // and collapsed, it expands with auto play, but only when an inline URI exists. If it
            // is paused and already expanded, auto play is armed again.
            videoNoteInlinePlaybackState is VideoNoteInlinePlaybackState.Ready -> {
                val shouldPause = isPlaying
                if (shouldPause) {
                    pendingAutoPlay.value = false
                    isExpanded.value = false
                    roomPlayback?.pauseVideoNoteInline(eventId)
                } else if (!isExpanded.value) {
                    if (inlineUri != null) {
                        playbackCoordinator.beginInlineMediaPlaybackSession()
                        pendingAutoPlay.value = true
                        isExpanded.value = true
                    }
                } else {
                    pendingAutoPlay.value = true
                    isExpanded.value = true
                }
            }
            // The source is not Ready but is playing, and the preview is collapsed. If a URI
            // exists, the preview expands with auto play and no source is requested.
            isPlaying && !isExpanded.value -> {
                if (inlineUri != null) {
                    playbackCoordinator.beginInlineMediaPlaybackSession()
                    pendingAutoPlay.value = true
                    isExpanded.value = true
                }
            }
            else -> {
                // Fallback for a source that is not Ready, not preparing and not playing while
                // collapsed. A session begins only if the preview is collapsed and a URI exists.
                // Auto play is then armed and the inline source requested, while isExpanded is
                // left unchanged.
                if (!isExpanded.value && inlineUri != null) {
                    playbackCoordinator.beginInlineMediaPlaybackSession()
                }
                pendingAutoPlay.value = true
                roomPlayback?.requestVideoNoteInlineSource(eventId = eventId, content = content, roomId = roomId)
            }
        }
    }

    companion object {
        /**
         * Position along the ring as a fraction in 0f..1f, measured clockwise from the top of the ring.
         */
        internal fun fractionAlongRing(widthPx: Float, heightPx: Float, pos: Offset): Float {
            // Angles are measured around the centre of the box. A point exactly at the centre
            // gives atan2(0, 0) = 0, so it reads as 0.25.
            val cx = widthPx / 2f
            val cy = heightPx / 2f
            val x = pos.x - cx
            val y = pos.y - cy
            // In screen coordinates, where y points down, atan2 is 0 to the right and grows
            // clockwise. Adding PI/2 moves the zero to the top. In a 100x100 box, top (50,0) gives
            // 0, right (100,50) gives 0.25, bottom (50,100) gives 0.5 and left (0,50) gives 0.75.
            var fraction = ((atan2(y, x) + Math.PI / 2.0) / (Math.PI * 2.0)).toFloat()
            // The upper-left quarter comes out negative and wraps around: (0,0) gives -0.125,
            // which becomes 0.875.
            if (fraction < 0f) fraction += 1f
            return fraction.coerceIn(0f, 1f)
        }
    }
}
