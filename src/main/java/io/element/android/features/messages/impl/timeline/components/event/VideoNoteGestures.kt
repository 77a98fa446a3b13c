package io.element.android.features.messages.impl.timeline.components.event

import android.net.Uri
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ViewConfiguration
import io.element.android.features.messages.impl.mediaplayback.RoomMediaPlaybackCoordinator
import io.element.android.features.messages.impl.mediaplayback.VideoNotePlayback
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.videonotes.timeline.VideoNoteInlinePlaybackEvent
import io.element.android.features.messages.impl.videonotes.timeline.VideoNoteInlinePlaybackState
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

// The ring band reaches from the outer edge inwards over the padding and three stroke widths
internal fun isOnRing(ringPaddingPx: Float, ringStrokePx: Float, position: Offset, width: Float, height: Float): Boolean {
    val center = Offset(width / 2f, height / 2f)
    val dist = hypot(position.x - center.x, position.y - center.y)
    val outer = min(width, height) / 2f
    // The band is padding plus three strokes wide, so it reaches past the padding into the
    // edge of the video circle. With a collapsed circle of 150dp, the container radius is 85dp
    // and the inner radius is 85 - (10 + 18) = 57dp. The max keeps the inner radius at zero or
    // above on very small sizes.
    val inner = max(0f, outer - (ringPaddingPx + 3f * ringStrokePx))
    return inner <= dist && dist <= outer
}

/** The position along the ring, clockwise from its top, as a fraction in [0, 1). */
internal fun fractionFrom(width: Float, height: Float, position: Offset): Float {
    // Angle measured clockwise from the top of the circle
    val angle = atan2(position.x - width / 2f, height / 2f - position.y)
    // The raw angle lies in (-π, π], so dividing by 2π
    // gives (-0.5, 0.5] and adding 1 then taking the
    // remainder maps it onto [0, 1). For example, a touch
    // straight left of the centre gives atan2(-r, 0) =
    // -π/2, then -0.25 + 1 = 0.75; straight below gives π,
    // then 0.5 + 1 = 1.5, so 0.5.
    return (angle / (2f * PI.toFloat()) + 1f) % 1f
}

internal fun scrubTo(roomPlayback: VideoNotePlayback?, fraction: Float) {
    roomPlayback?.seekToProgress(fraction)
}

internal fun stopPlayback(
    eventId: String?,
    playbackCoordinator: RoomMediaPlaybackCoordinator?,
    roomPlayback: VideoNotePlayback?,
    isExpanded: MutableState<Boolean>,
) {
    // With an event id, the coordinator stops this note. Without one, the engine is stopped
    // directly.
    if (eventId != null) {
        playbackCoordinator?.stopVideoNote(EventId(eventId))
    } else {
        roomPlayback?.stop()
    }
    isExpanded.value = false
}

@Suppress("LongParameterList")
internal fun handleCircleTap(
    canInlinePlay: Boolean,
    canRequestPrepare: Boolean,
    isPreparing: Boolean,
    videoNoteInlinePlaybackState: VideoNoteInlinePlaybackState,
    isPlaying: Boolean,
    pendingAutoPlay: MutableState<Boolean>,
    isExpanded: MutableState<Boolean>,
    roomPlayback: VideoNotePlayback?,
    eventId: String?,
    inlineUri: Uri?,
    roomId: String?,
    content: TimelineItemVideoContent,
    playbackCoordinator: RoomMediaPlaybackCoordinator?,
) {
    // A note that cannot play yet starts preparation only for mxc sources that are not already
    // preparing. pendingAutoPlay lets the effect below start playback once a local uri
    // arrives. Hidden content and other schemes ignore the tap.
    if (!canInlinePlay) {
        if (canRequestPrepare && !isPreparing) {
            pendingAutoPlay.value = true
            isExpanded.value = true
            videoNoteInlinePlaybackState.eventSink(VideoNoteInlinePlaybackEvent.Prepare)
        }
        return
    }
    if (isPlaying) {
        roomPlayback?.pause()
        return
    }
    // Playback needs an event id, a playable uri, room playback and a room id. Without any of
    // them the tap does nothing.
    if (eventId == null || inlineUri == null || roomPlayback == null || roomId == null) return
    // A note that is already active keeps its attached source, so play() continues from the
    // current position.
    if (!roomPlayback.isActive(EventId(eventId))) {
        playbackCoordinator?.beginVideoNoteSession()
        roomPlayback.attachSource(
            EventId(eventId),
            RoomId(roomId),
            inlineUri,
            content.thumbnailSource ?: content.mediaSource,
            content.blurHash,
        )
    }
    roomPlayback.play()
    isExpanded.value = true
}

internal fun isPointerOnRing(offset: Offset, widthPx: Float, heightPx: Float, ringPaddingPx: Float, ringStrokePx: Float): Boolean =
    isOnRing(ringPaddingPx, ringStrokePx, offset, widthPx, heightPx)

/** What a press on the ring turns into once it lifts or moves past the touch slop. */
internal sealed interface RingDragGesture {
    data object TapUp : RingDragGesture
    data object FullRingScrub : RingDragGesture

    /** A mostly vertical drag, followed through the pointer [dragDownId]. */
    data class PreviewDragDismiss(val dragDownId: PointerId) : RingDragGesture
}

/** What a ring scrub drives. */
internal enum class VideoNoteScrubSurface { InlineVideo, StaticThumbnail }

internal sealed interface VideoNoteRingScrubOutcome {
    data class SeekIfActive(val fraction: Float) : VideoNoteRingScrubOutcome
    data object DismissPreview : VideoNoteRingScrubOutcome
}

/** A preview drag's end: dragged up past the threshold expands inline, down past it dismisses. */
internal data class VideoNotePreviewDrag(val isInlineExpandIntent: Boolean?, val shouldDismiss: Boolean)

/**
 * Follows the first pointer from [startPos]: a lift within [touchSlop] is a tap, a move past it is
 * a scrub along the ring, or a preview drag when it goes more up or down than sideways. Null when
 * the pointer is gone or taken by another handler.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun AwaitPointerEventScope.decideRingDragGesture(scope: AwaitPointerEventScope, startPos: Offset, touchSlop: Float): RingDragGesture? {
    while (true) {
        val change = awaitPointerEvent().changes.firstOrNull() ?: return null
        if (change.isConsumed) return null
        if (!change.pressed) return RingDragGesture.TapUp
        val moved = change.position - startPos
        if (moved.getDistance() > touchSlop) {
            return if (abs(moved.y) > abs(moved.x)) RingDragGesture.PreviewDragDismiss(change.id) else RingDragGesture.FullRingScrub
        }
    }
}

/**
 * Follows a scrub along the ring until the pointer lifts, the timeline held still meanwhile. The
 * fraction under the pointer is where the inline video seeks; a thumbnail dragged more than
 * [dismissThresholdPx] away from the ring dismisses the preview instead. Null when the pointer is
 * lost.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
internal suspend fun AwaitPointerEventScope.awaitVideoNoteRingScrubDrag(
    pointerScope: PointerInputScope,
    widthPx: Float,
    heightPx: Float,
    viewConfiguration: ViewConfiguration,
    ringPaddingPx: Float,
    ringStrokePx: Float,
    dismissThresholdPx: Float,
    scrubJustUntilMs: MutableLongState,
    roomPlayback: VideoNotePlayback?,
    scrubSurface: VideoNoteScrubSurface,
    isRingScrubbing: MutableState<Boolean>,
): VideoNoteRingScrubOutcome? {
    isRingScrubbing.value = true
    try {
        var last: Offset? = null
        while (true) {
            val change = awaitPointerEvent().changes.firstOrNull() ?: return null
            if (!change.pressed) {
                // Taps that directly follow a scrub are ignored
                scrubJustUntilMs.longValue = change.uptimeMillis + viewConfiguration.doubleTapTimeoutMillis
                val end = last ?: change.position
                val radius = min(widthPx, heightPx) / 2f
                val away = hypot(end.x - widthPx / 2f, end.y - heightPx / 2f) - radius
                return if (scrubSurface == VideoNoteScrubSurface.StaticThumbnail && away > dismissThresholdPx) {
                    VideoNoteRingScrubOutcome.DismissPreview
                } else {
                    VideoNoteRingScrubOutcome.SeekIfActive(VideoNoteRingPointerInputHandler.fractionAlongRing(widthPx, heightPx, end))
                }
            }
            change.consume()
            last = change.position
        }
    } finally {
        isRingScrubbing.value = false
    }
}

/** Follows the preview drag of [dragDownId] until it lifts, measured vertically from [startPos]. */
@Suppress("UNUSED_PARAMETER")
internal suspend fun AwaitPointerEventScope.awaitVideoNotePreviewDrag(
    pointerScope: PointerInputScope,
    viewConfiguration: ViewConfiguration,
    startPos: Offset,
    dragDownId: PointerId,
    drawerDismissThresholdPx: Float,
): VideoNotePreviewDrag {
    var dy = 0f
    while (true) {
        val change = awaitPointerEvent().changes.firstOrNull { it.id == dragDownId } ?: break
        dy = change.position.y - startPos.y
        change.consume()
        if (!change.pressed) break
    }
    return VideoNotePreviewDrag(
        isInlineExpandIntent = if (dy < -drawerDismissThresholdPx) true else null,
        shouldDismiss = dy > drawerDismissThresholdPx,
    )
}

/** Seeks only while [eventId] is the note playing. */
internal fun VideoNotePlayback.seekInlineToFraction(fraction: Float, eventId: EventId?) {
    if (eventId != null && isActive(eventId)) seekToProgress(fraction)
}

internal fun VideoNotePlayback.pauseVideoNoteInline(eventId: EventId) {
    if (isActive(eventId)) pause()
}

/** Attaches the note's media when it plays straight from its URL (not mxc, which is prepared first). */
internal fun VideoNotePlayback.requestVideoNoteInlineSource(eventId: EventId, content: TimelineItemVideoContent, roomId: RoomId) {
    val uri = Uri.parse(content.mediaSource.url)
    if (uri.scheme?.lowercase() in listOf("http", "https", "file", "content")) {
        attachSource(eventId, roomId, uri, content.thumbnailSource ?: content.mediaSource, content.blurHash)
    }
}
