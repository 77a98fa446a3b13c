/*
 * Shows a draggable circular floating preview of the room's active video note while that note's
 * own message is off-screen, and plays the shared player inside a progress ring. Every visible
 * value is collected from the coordinator's videoNotePlayback flows, so the preview recomposes
 * whenever playback state changes. The position lives in two saveable offsets: they reset when the
 * active event changes, start in the bottom-end corner, follow drags and snap to the nearest
 * corner on release. Ending a drag far enough past an edge stops the note through the coordinator.
 * A tap reports the room and event ids to the caller.
 */
package io.element.android.features.messages.impl.mediaplayback

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.videonotes.VideoNotePlayerViewFactory
import io.element.android.features.messages.impl.videonotes.VideoNoteRingProgressCanvas
import io.element.android.libraries.designsystem.components.blurhash.blurHashBackground
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import kotlin.math.roundToInt

@Composable
fun RoomVideoNoteFloatingPreview(
    coordinator: RoomMediaPlaybackCoordinator,
    onOpenPlayingMessage: (RoomId, EventId) -> Unit,
    modifier: Modifier = Modifier,
) {
    val playback = coordinator.videoNotePlayback
    val activeEventId by playback.activeEventId.collectAsState()
    val activeRoomId by playback.activeRoomId.collectAsState()
    val isSourceVisible by playback.isSourceVisible.collectAsState()
    val progress by playback.progress.collectAsState()
    val isPlaying by playback.isPlaying.collectAsState()
    val thumbnailSource by playback.thumbnailSource.collectAsState()
    val blurHash by playback.blurHash.collectAsState()
    val player = playback.player

    // The preview shows only when a note is active, its source message is not visible, and the
    // note is either playing or paused with some progress. A note sitting at zero progress while
    // not playing stays hidden.
    val shouldShow = activeEventId != null && !isSourceVisible && (isPlaying || progress > 0f)
    val ringPadding = 8.dp
    val ringStroke = 5.dp
    val contentSize = 96.dp
    // The ring padding is added on both sides, so the widget is 96 + 2 × 8 = 112dp. The ring is
    // drawn in that margin around the content circle.
    val widgetSize = contentSize + ringPadding * 2
    val edgePaddingDp = 12.dp

    val density = LocalDensity.current
    val ringPaddingPx = with(density) { ringPadding.toPx() }
    val ringStrokePx = with(density) { ringStroke.toPx() }
    val widgetSizePx = with(density) { widgetSize.toPx() }
    val edgePaddingPx = with(density) { edgePaddingDp.toPx() }
    // This is how far past the top or left bound, or past the far bound, a drag must end before
    // the note is stopped instead of snapped.
    val dismissThresholdPx = with(density) { 56.dp.toPx() }

    // A negative offset means the widget has not been positioned yet
    val offsetX = rememberSaveable { mutableFloatStateOf(-1f) }
    val offsetY = rememberSaveable { mutableFloatStateOf(-1f) }

    // Keying on the event id puts each new note back at the default corner rather than where the
    // previous note was dragged.
    LaunchedEffect(activeEventId) {
        offsetX.floatValue = -1f
        offsetY.floatValue = -1f
    }

    // Each axis is decided on its own against its midpoint. For example, with maxX = 600 and x =
    // 250 the widget goes left (0). With maxY = 800 and y = 500 it goes to the bottom (800).
    fun snapToNearestCorner(maxX: Float, maxY: Float, x: Float, y: Float) {
        val snapLeft = x < maxX / 2f
        val snapTop = y < maxY / 2f
        offsetX.floatValue = if (snapLeft) 0f else maxX
        offsetY.floatValue = if (snapTop) 0f else maxY
    }

    AnimatedVisibility(
        visible = shouldShow && player != null,
        modifier = modifier,
        enter = fadeIn(initialAlpha = 0f) + scaleIn(initialScale = 0.85f),
        exit = fadeOut(targetAlpha = 0f) + scaleOut(targetScale = 0.85f),
    ) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(),
        ) {
            // This is the largest offset that keeps the widget plus edge padding on both sides
            // inside the container, floored at zero for tiny containers. For example, at density 3
            // and a width of 1080px: 1080 − 336 − 72 = 672.
            val maxX = (constraints.maxWidth - widgetSizePx - edgePaddingPx * 2f).coerceAtLeast(0f)
            val maxY = (constraints.maxHeight - widgetSizePx - edgePaddingPx * 2f).coerceAtLeast(0f)

            // Start in the bottom end corner
            if (offsetX.floatValue < 0f || offsetY.floatValue < 0f) {
                // A negative offset, on first show or after a reset, is replaced by the bottom-end
                // corner.
                offsetX.floatValue = maxX
                offsetY.floatValue = maxY
            }

            Box(
                modifier = Modifier
                    .offset {
                        // Stored offsets are measured inside the edge padding, so the padding is
                        // added back here. Reading state inside the offset lambda lets drags move
                        // the widget without recomposing its content.
                        IntOffset(
                            (offsetX.floatValue + edgePaddingPx).roundToInt(),
                            (offsetY.floatValue + edgePaddingPx).roundToInt()
                        )
                    }
                    .pointerInput(activeEventId, maxX, maxY) {
                        // The keys restart the detector when the note or the bounds change, so its
                        // callbacks never keep stale maxX or maxY values.
                        detectDragGestures(
                            onDragEnd = {
                                val isOutOfBounds = offsetX.floatValue < -dismissThresholdPx ||
                                        offsetY.floatValue < -dismissThresholdPx ||
                                        (offsetX.floatValue + widgetSizePx) > (maxX + widgetSizePx + dismissThresholdPx) ||
                                        (offsetY.floatValue + widgetSizePx) > (maxY + widgetSizePx + dismissThresholdPx)

                                if (isOutOfBounds) {
                                    // The right and bottom tests reduce to the offset exceeding
                                    // max by more than the threshold. Because onDrag clamps to one
                                    // widget size (112dp) beyond each bound, the 56dp threshold
                                    // can be reached on every side.
                                    activeEventId?.let { coordinator.stopVideoNote(it) }
                                } else {
                                    // A release inside the threshold, like a cancelled drag, snaps
                                    // to the nearest corner.
                                    snapToNearestCorner(maxX, maxY, offsetX.floatValue, offsetY.floatValue)
                                }
                            },
                            onDragCancel = {
                                snapToNearestCorner(maxX, maxY, offsetX.floatValue, offsetY.floatValue)
                            },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                val margin = widgetSizePx
                                offsetX.floatValue = (offsetX.floatValue + dragAmount.x).coerceIn(-margin, maxX + margin)
                                offsetY.floatValue = (offsetY.floatValue + dragAmount.y).coerceIn(-margin, maxY + margin)
                            }
                        )
                    }
                    .pointerInput(activeEventId, activeRoomId) {
                        // Keying on both ids rebuilds the handler so the tap reads the current
                        // ids. A tap is ignored while either id is null.
                        detectTapGestures(
                            onTap = {
                                val eventId = activeEventId
                                val roomId = activeRoomId
                                if (eventId != null && roomId != null) {
                                    onOpenPlayingMessage(roomId, eventId)
                                }
                            },
                        )
                    }
                    .padding(4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The ring canvas takes the full widget size, and the content circle is centred
                // over it, leaving the ring padding for the stroke. The scrubber dot follows the
                // same playing-or-progress rule used for visibility.
                VideoNoteRingProgressCanvas(
                    progress = progress,
                    ringPaddingPx = ringPaddingPx,
                    ringStrokePx = ringStrokePx,
                    backgroundColor = ElementTheme.colors.iconQuaternary,
                    progressColor = ElementTheme.colors.iconAccentPrimary,
                    showScrubberDot = isPlaying || progress > 0f,
                    modifier = Modifier.size(widgetSize),
                )

                // A black base with the blurhash at 0.9 alpha acts as a placeholder under the
                // video or the thumbnail.
                Box(
                    modifier = Modifier
                        .size(contentSize)
                        .clip(CircleShape)
                        .background(Color.Black)
                        .blurHashBackground(blurHash, alpha = 0.9f),
                    contentAlignment = Alignment.Center,
                ) {
                    // The player view is hosted only while playing. When paused, the thumbnail
                    // takes its place.
                    if (isPlaying) {
                        // The factory creates the view and attaches the player once. The update
                        // callback rebinds on every recomposition, so a different player instance
                        // gets attached to the existing view.
                        AndroidView(
                            factory = { context ->
                                VideoNotePlayerViewFactory.create(context).apply {
                                    this.player = player
                                }
                            },
                            update = { view ->
                                VideoNotePlayerViewFactory.bindPlayer(view, player)
                            },
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(CircleShape),
                        )
                    } else {
                        // The value is copied to a local so the null check can smart-cast the
                        // delegated state value.
                        val source = thumbnailSource
                        if (source != null) {
                            // The thumbnail is requested at 800×600 and fills the circle. Nothing
                            // is drawn over the blurhash until a source exists.
                            AsyncImage(
                                model = MediaRequestData(source, MediaRequestData.Kind.Thumbnail(width = 800L, height = 600L)),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                            )
                        }
                    }
                }
            }
        }
    }
}
