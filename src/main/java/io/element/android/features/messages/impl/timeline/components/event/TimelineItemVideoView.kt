/*
 * Renders a timeline video event in one of two forms: a rectangular thumbnail with a play badge,
 * or, for video notes, a circular preview inside a progress ring that can play inline. The
 * rectangular form only loads a thumbnail and forwards clicks to the caller's callbacks. The
 * video-note form reads room-wide playback from composition locals and applies it to its row only
 * while its event id is the active one; only that row binds the shared player into a view. Touches
 * on the ring go through one gesture loop that sorts them into scrub drags, long presses and taps.
 * Both forms can show the caption underneath as rich text and report its last-line layout through
 * onContentLayoutChange.
 */
package io.element.android.features.messages.impl.timeline.components.event

import android.net.Uri
import android.text.SpannedString
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.mediaplayback.LocalRoomId
import io.element.android.features.messages.impl.mediaplayback.LocalRoomMediaPlaybackCoordinator
import io.element.android.features.messages.impl.timeline.components.layout.ContentAvoidingLayout
import io.element.android.features.messages.impl.timeline.components.layout.ContentAvoidingLayoutData
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContentProvider
import io.element.android.features.messages.impl.timeline.protection.ProtectedView
import io.element.android.features.messages.impl.timeline.protection.coerceRatioWhenHidingContent
import io.element.android.features.messages.impl.videonotes.VideoNotePlayerViewFactory
import io.element.android.features.messages.impl.videonotes.VideoNoteRingProgressCanvas
import io.element.android.features.messages.impl.videonotes.timeline.VideoNoteInlinePlaybackState
import io.element.android.libraries.designsystem.components.blurhash.blurHashBackground
import io.element.android.libraries.designsystem.modifiers.onKeyboardContextMenuAction
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import io.element.android.libraries.textcomposer.ElementRichTextEditorStyle
import io.element.android.libraries.ui.strings.R
import io.element.android.libraries.ui.utils.time.isTalkbackActive
import io.element.android.wysiwyg.compose.EditorStyledText
import io.element.android.wysiwyg.link.Link
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Chooses between the video-note layout and the plain video layout, then appends the caption below
 * whichever was drawn. eventId defaults to null, and a null id means a video note can never become
 * the active one, so it can never play inline. localSendState feeds the upload progress overlay in
 * both layouts.
 */
@Composable
fun TimelineItemVideoView(
    content: TimelineItemVideoContent,
    eventId: EventId? = null,
    hideMediaContent: Boolean,
    onContentClick: (() -> Unit)?,
    onLongClick: (() -> Unit)?,
    onShowContentClick: () -> Unit,
    onLinkClick: (Link) -> Unit,
    onLinkLongClick: (Link) -> Unit,
    onContentLayoutChange: (ContentAvoidingLayoutData) -> Unit,
    videoNoteInlinePlaybackState: VideoNoteInlinePlaybackState = VideoNoteInlinePlaybackState.empty(),
    localSendState: LocalEventSendState? = null,
    modifier: Modifier = Modifier,
) {
    // Read once here and passed down; when true the plain thumbnail gets no click modifier and the
    // video-note ring gets no pointer handling.
    val isTalkbackActive = isTalkbackActive()
    val videoLabel = stringResource(R.string.common_video)
    // With a label L and caption "Beach" the description becomes "L: Beach"; without a caption it
    // is just L. Both layouts use it as the thumbnail description.
    val contentDescription = content.caption?.let { "$videoLabel: $it" } ?: videoLabel

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only this check decides the layout; the caption block below sits outside the if, so it
        // applies to both branches.
        if (content.isVideoNote()) {
            VideoNoteContent(
                content = content,
                eventId = eventId,
                hideMediaContent = hideMediaContent,
                onShowContentClick = onShowContentClick,
                isTalkbackActive = isTalkbackActive,
                videoNoteInlinePlaybackState = videoNoteInlinePlaybackState,
                localSendState = localSendState,
                description = contentDescription,
            )
        } else {
            // The top padding and rounded clip are added only when a caption follows. The blur
            // hash is drawn behind the image at 0.9f and stays visible until the thumbnail has
            // loaded.
            val baseMod = Modifier
                .then(if (content.showCaption) Modifier.padding(top = 6.dp).clip(RoundedCornerShape(6.dp)) else Modifier)
                .blurHashBackground(content.blurHash, 0.9f)

            // The ratio passes through coerceRatioWhenHidingContent together with
            // hideMediaContent, and the result sizes the box.
            val contentAspectRatio = coerceRatioWhenHidingContent(content.aspectRatio, hideMediaContent)

            TimelineItemAspectRatioBox(contentAspectRatio, baseMod, Alignment.Center) {
                ProtectedView(hideMediaContent, onShowContentClick) {
                    // Kept inside the ProtectedView content and updated by the image's onState
                    // callback, so the white backing appears only after a successful load; while
                    // loading or after an error the blur hash shows through.
                    var isLoaded by remember { mutableStateOf(false) }
                    val loadedSizeModifier = if (isLoaded) {
                        Modifier.background(Color.White)
                    } else {
                        Modifier
                    }
                    // Clicks are attached only when TalkBack is off and a click handler exists;
                    // onLongClick may be null and is passed as is, including to the keyboard
                    // context-menu action.
                    val mediaInteractionModifier = if (!isTalkbackActive && onContentClick != null) {
                        Modifier
                            .combinedClickable(onClick = onContentClick, onLongClick = onLongClick)
                            .onKeyboardContextMenuAction(onLongClick)
                    } else {
                        Modifier
                    }
                    // Each thumbnail dimension falls back on its own: width 320 with no height
                    // requests 320 by 600, and no dimensions at all requests 800 by 600.
                    AsyncImage(
                        model = MediaRequestData(
                            source = content.thumbnailSource,
                            kind = MediaRequestData.Kind.Thumbnail(content.thumbnailWidth?.toLong() ?: 800L, content.thumbnailHeight?.toLong() ?: 600L)
                        ),
                        contentDescription = contentDescription,
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(loadedSizeModifier)
                            .then(mediaInteractionModifier),
                        onState = { state ->
                            isLoaded = state is AsyncImagePainter.State.Success
                        },
                        contentScale = ContentScale.Crop,
                        alignment = Alignment.Center,
                    )
                    // Play overlay
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(Color.Black.copy(alpha = 0.35f))
                            .padding(10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon carries a description but is hidden from accessibility, so
                        // screen readers announce only the thumbnail's description.
                        Image(
                            imageVector = CompoundIcons.PlaySolid(),
                            contentDescription = stringResource(R.string.a11y_play),
                            modifier = Modifier.semantics { hideFromAccessibility() },
                            colorFilter = ColorFilter.tint(Color.White),
                        )
                    }
                    // Drawn last in the protected content so it sits above the thumbnail and the
                    // play badge.
                    MediaUploadProgressOverlay(localSendState, false)
                }
            }
        }
        // The 8dp spacer separates the caption from the media in both layouts.
        if (content.showCaption) {
            Spacer(Modifier.height(8.dp))
            // Previews always use the plain caption; at runtime formattedCaption is preferred and
            // the plain caption is the fallback when it is null.
            val text = if (LocalInspectionMode.current) SpannedString(content.caption) else content.formattedCaption ?: SpannedString(content.caption)
            CompositionLocalProvider(
                LocalContentColor provides ElementTheme.colors.textPrimary,
                LocalTextStyle provides ElementTheme.typography.fontBodyLgRegular,
            ) {
                // Caption width follows the media ratio, with 1.33 when it is unknown. With 1.33
                // the caption spans 133dp to 478.8dp; with a ratio of 0.5 it spans 50dp to 180dp.
                val aspectRatio = content.aspectRatio ?: 1.33f
                val captionModifier = Modifier
                    .padding(horizontal = 4.dp)
                    .widthIn(min = (100.dp * aspectRatio), max = (360.dp * aspectRatio))
                // The text layout callback is built by
                // ContentAvoidingLayout.measureLegacyLastTextLine around onContentLayoutChange, so
                // the caller receives measurements of the last caption line. Link taps and long
                // presses go straight to the caller.
                EditorStyledText(
                    text = text,
                    modifier = captionModifier,
                    onLinkClickedListener = onLinkClick,
                    onLinkLongClickedListener = onLinkLongClick,
                    onTextLayout = ContentAvoidingLayout.measureLegacyLastTextLine(onContentLayoutChange),
                    style = ElementRichTextEditorStyle.textStyle(),
                    releaseOnDetach = false,
                )
            }
        }
    }
}

/**
 * Draws a video note as a circle that grows while it is tapped or active, with a ring around it
 * that shows progress. Playback state comes from the room-level coordinator and is masked to "not
 * playing, no progress" unless this event is the active one. Taps, long presses and drags on the
 * ring are decoded in a pointer loop and handed to handleCircleTap, stopPlayback or scrubTo. An
 * effect starts playback through autoPlayVideoNote once a requested preparation yields a playable
 * uri, and the note reports its on-screen visibility to the room playback while it is active.
 */
@Composable
private fun VideoNoteContent(
    content: TimelineItemVideoContent,
    eventId: EventId?,
    hideMediaContent: Boolean,
    onShowContentClick: () -> Unit,
    isTalkbackActive: Boolean,
    videoNoteInlinePlaybackState: VideoNoteInlinePlaybackState,
    localSendState: LocalEventSendState?,
    description: String,
) {
    // Only top padding is added when a caption follows; unlike the plain layout there is no
    // rounded clip, because the circle does its own clipping.
    val baseMod = Modifier
        .then(
            if (content.showCaption) {
                Modifier.padding(top = 6.dp)
            } else {
                Modifier
            }
        )

    // Video note geometry
    val circleSizeCollapsed = 150.dp
    // The outer container adds the ring padding on both sides, so it measures 170dp collapsed and
    // 240dp expanded.
    val circleSizeExpanded = 220.dp
    val ringPadding = 10.dp
    val ringStroke = 6.dp

    // Set by taps through handleCircleTap and by becoming active; also handed to autoPlayVideoNote
    // and stopPlayback.
    val expandedByTap = remember { mutableStateOf(false) }

    // Room-level playback shared by all video notes of the room
    val playbackCoordinator = LocalRoomMediaPlaybackCoordinator.current
    val roomId = LocalRoomId.current
    val roomPlayback = playbackCoordinator?.videoNotePlayback
    // False whenever the event id is null, no coordinator is provided, or the coordinator reports
    // another event as active.
    val isCurrentlyActive = eventId != null && roomPlayback?.isActive(eventId) == true

    // Engine state only applies to this row while it is the active one
    val roomVideoNoteIsPlaying by (roomPlayback?.isPlaying ?: remember { MutableStateFlow(false) }).collectAsState()
    val roomVideoNoteProgress by (roomPlayback?.progress ?: remember { MutableStateFlow(0f) }).collectAsState()
    val roomVideoNoteIsLoading by (roomPlayback?.isLoading ?: remember { MutableStateFlow(false) }).collectAsState()

    // The engine flows are room-wide, so their values are used here only for the active row; every
    // other row reads not playing and 0 progress.
    val isPlaying = isCurrentlyActive && roomVideoNoteIsPlaying
    val progress = if (isCurrentlyActive) roomVideoNoteProgress else 0f

    // Centralized player instance from the room coordinator.
    val player = if (isCurrentlyActive && roomPlayback != null) roomPlayback.player else null

    // The circle expands when either flag is true, and animateDpAsState animates each change
    // between 150dp and 220dp.
    val targetCircleSize = if (expandedByTap.value || isCurrentlyActive) circleSizeExpanded else circleSizeCollapsed
    val animatedCircleSize by animateDpAsState(targetCircleSize, label = "VideoNoteCircleSize")

    // Example: at 150dp the container is 150 + 10 * 2 = 170dp.
    val containerSize = animatedCircleSize + ringPadding * 2
    val density = LocalDensity.current
    // Both pixel values are used by the ring canvas and the hit tests, and they are keys of the
    // pointer handler, so a density change restarts it.
    val ringStrokePx = with(density) { ringStroke.toPx() }
    val ringPaddingPx = with(density) { ringPadding.toPx() }
    val isMxc = content.mediaSource.url.startsWith("mxc://", ignoreCase = true)
    val inlineVideoUri = content.mediaSource.url
        .takeIf { url ->
            url.startsWith("http://", ignoreCase = true) ||
                url.startsWith("https://", ignoreCase = true) ||
                url.startsWith("file:", ignoreCase = true) ||
                url.startsWith("content:", ignoreCase = true)
        }
        ?.let { Uri.parse(it) }
        ?: videoNoteInlinePlaybackState.localUri.takeIf { isMxc }
    // mxc sources have to be prepared locally before they can play inline
    val canPlayInline = !hideMediaContent && inlineVideoUri != null
    // True only for visible mxc notes whose local uri is not available yet, so a tap can ask for
    // preparation.
    val shouldPrepareInline = !hideMediaContent && isMxc && inlineVideoUri == null
    // The spinner shows while the inline state reports preparation, or while the active row's
    // engine is still loading.
    val isPreparingInline = videoNoteInlinePlaybackState.isPreparing || (isCurrentlyActive && roomVideoNoteIsLoading)
    val ringBgColor = ElementTheme.colors.iconQuaternary
    val ringProgressColor = ElementTheme.colors.iconAccentPrimary

    // A remembered flag shared by the tap handler and the autoplay effect below.
    val pendingAutoPlay = remember { mutableStateOf(false) }

    // Start playback once a requested preparation has provided a playable uri
    LaunchedEffect(inlineVideoUri, pendingAutoPlay.value, eventId, roomPlayback) {
        if (playbackCoordinator != null) {
            autoPlayVideoNote(eventId?.value, inlineVideoUri, roomPlayback, roomId?.value, content, pendingAutoPlay, playbackCoordinator, expandedByTap)
        }
    }

    // Only expands; losing the active state does not collapse the circle here.
    LaunchedEffect(isCurrentlyActive) {
        if (isCurrentlyActive) {
            expandedByTap.value = true
        }
    }

    val windowInfo = LocalWindowInfo.current
    val viewConfiguration = LocalViewConfiguration.current
    // Written by the gesture loop and read by the nested-scroll connection below.
    val isRingScrubbing = remember { mutableStateOf(false) }
    // Keeps the timeline from scrolling while the ring is being dragged
    val blockScrollWhileScrubbing = remember { BlockScrollWhileScrubbingConnection(isRingScrubbing) }

    // The returned result is the effect's disposal, and it runs when the event id or room playback
    // changes or when the row leaves composition.
    DisposableEffect(eventId, roomPlayback) { InlinePlaybackDisposeResult(eventId, roomPlayback) }

    // Uptime in milliseconds before which new touches are not treated as taps; 0 means nothing is
    // suppressed.
    var scrubJustUntilMs by remember { mutableLongStateOf(0L) }

    Box(
        modifier = baseMod
            .onGloballyPositioned { coordinates ->
                // Only the active note reports whether it is on screen
                val isActiveForAudio = eventId != null && roomPlayback?.isActive(eventId) == true
                if (!isActiveForAudio) return@onGloballyPositioned

                val bounds = coordinates.boundsInWindow()
                val windowHeight = windowInfo.containerSize.height.toFloat()
                val pad = with(density) { 4.dp.toPx() }
                // The note counts as off screen when its bottom is within 4dp of the window top or
                // its top is within 4dp of the window bottom. Example: window 2000px, pad 10px: a
                // top of 1995 is off screen, a top of 1980 is visible as long as the bottom is
                // above 10.
                val offScreen = bounds.bottom <= pad || bounds.top >= windowHeight - pad
                roomPlayback?.setSourceVisible(!offScreen)
            },
        contentAlignment = Alignment.Center
    ) {
        // The whole note, ring included, sits inside ProtectedView, so hidden media shows neither
        // the circle nor the ring.
        ProtectedView(hideMediaContent, onShowContentClick) {
            Box(
                modifier = Modifier.size(containerSize),
                contentAlignment = Alignment.Center
            ) {
                // Inner circle
                Box(
                    modifier = Modifier
                        .size(animatedCircleSize)
                        .clip(CircleShape)
                        .blurHashBackground(content.blurHash, 0.9f),
                    contentAlignment = Alignment.Center
                ) {
                    // Active note binds the room-level Media3 player; inactive rows use the preview frame and play icon.
                    if (isCurrentlyActive && canPlayInline && player != null) {
                        // The factory attaches the player once, and update rebinds the current
                        // player on each recomposition, so a different player instance from the
                        // coordinator still reaches the existing view.
                        AndroidView(
                            factory = { context ->
                                VideoNotePlayerViewFactory.create(context).apply {
                                    setPlayer(player)
                                }
                            },
                            modifier = Modifier
                                .matchParentSize()
                                .clip(CircleShape),
                            update = { playerView ->
                                VideoNotePlayerViewFactory.bindPlayer(playerView, player)
                            },
                        )
                    } else {
                        // Thumbnail, falling back to the video source
                        val thumbnailDescription = description
                        // Reset only by onState; as in the plain layout the white backing appears
                        // only after a successful load.
                        var isLoaded by remember { mutableStateOf(false) }
                        AsyncImage(
                            model = MediaRequestData(
                                source = content.thumbnailSource ?: content.mediaSource,
                                kind = MediaRequestData.Kind.Thumbnail(
                                    width = content.thumbnailWidth?.toLong() ?: 800L,
                                    height = content.thumbnailHeight?.toLong() ?: 600L
                                )
                            ),
                            contentDescription = thumbnailDescription,
                            modifier = Modifier
                                .matchParentSize()
                                .then(if (isLoaded) Modifier.background(Color.White) else Modifier),
                            onState = { state ->
                                isLoaded = state is AsyncImagePainter.State.Success
                            },
                            contentScale = ContentScale.Crop,
                            alignment = Alignment.Center,
                        )
                        // Play overlay, showing a spinner while the video is being prepared
                        if (!isPlaying) {
                            // The badge is hidden while this row plays; while it is stopped it
                            // shows either the spinner or the play icon.
                            Box(
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .background(Color.Black.copy(alpha = 0.35f))
                                    .padding(10.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // Preparation wins over the play icon, so a second tap target is
                                // not shown while a uri is being resolved.
                                if (isPreparingInline) {
                                    CircularProgressIndicator(
                                        modifier = Modifier
                                            .size(24.dp)
                                            .semantics { hideFromAccessibility() },
                                    )
                                } else {
                                    Image(
                                        imageVector = CompoundIcons.PlaySolid(),
                                        contentDescription = stringResource(R.string.a11y_play),
                                        modifier = Modifier.semantics { hideFromAccessibility() },
                                        colorFilter = ColorFilter.tint(Color.White),
                                    )
                                }
                            }
                        }
                    }

                    // Placed inside the clipped inner circle, so the upload overlay is clipped to
                    // the circle as well.
                    MediaUploadProgressOverlay(localSendState, false)
                }

                // Ring progress; without TalkBack it also handles taps and scrubbing
                if (!isTalkbackActive) {
                    // The box covers the whole container, ring padding included, so touches
                    // anywhere in it reach the gesture loop.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .nestedScroll(blockScrollWhileScrubbing)
                            .pointerInput(
                                isCurrentlyActive,
                                canPlayInline,
                                roomVideoNoteIsPlaying,
                                isPreparingInline,
                                shouldPrepareInline,
                                ringPaddingPx,
                                ringStrokePx,
                                viewConfiguration.touchSlop,
                            ) {
                                awaitEachGesture {
                                    // requireUnconsumed false lets the loop start even when
                                    // another handler has already consumed the down event.
                                    val down = awaitFirstDown(requireUnconsumed = false)
                                    val width = size.width.toFloat()
                                    val height = size.height.toFloat()
                                    // Dragging along the ring of the active note seeks through it
                                    val canScrub = isCurrentlyActive && canPlayInline && isOnRing(ringPaddingPx, ringStrokePx, down.position, width, height)
                                    var isScrubbing = false
                                    var up: PointerInputChange? = null
                                    while (true) {
                                        // Only the first pointer is tracked; if it drops out of an
                                        // event the loop ends with no up recorded, and no tap
                                        // follows.
                                        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                                        if (!change.pressed) {
                                            // A release consumed by another handler is ignored, so
                                            // that gesture produces no tap.
                                            if (!change.isConsumed) up = change
                                            break
                                        }
                                        // Scrubbing starts only after the pointer moves past touch
                                        // slop from the down point. Example: with an 8px slop a
                                        // 5px wobble stays a tap candidate.
                                        if (!isScrubbing && canScrub &&
                                            (change.position - down.position).getDistance() > viewConfiguration.touchSlop
                                        ) {
                                            isScrubbing = true
                                            isRingScrubbing.value = true
                                        }
                                        // Every move after scrubbing starts is consumed and turned
                                        // into a ring fraction passed to scrubTo.
                                        if (isScrubbing) {
                                            change.consume()
                                            scrubTo(roomPlayback, fractionFrom(width, height, change.position))
                                        }
                                    }
                                    // Clears the shared flag so the timeline can scroll again
                                    // after the drag.
                                    if (isScrubbing) {
                                        isRingScrubbing.value = false
                                        // Ignore taps that directly follow a scrub
                                        scrubJustUntilMs = (up?.uptimeMillis ?: down.uptimeMillis) + viewConfiguration.doubleTapTimeoutMillis
                                    } else if (up != null && down.uptimeMillis >= scrubJustUntilMs) {
                                        up.consume()
                                        // A press held at least the long-press timeout stops
                                        // playback, but only on the active note; on any other note
                                        // the same hold counts as a tap.
                                        if (isCurrentlyActive && up.uptimeMillis - down.uptimeMillis >= viewConfiguration.longPressTimeoutMillis) {
                                            stopPlayback(eventId?.value, playbackCoordinator, roomPlayback, expandedByTap)
                                        } else {
                                            // All current state is handed over, so the handler can
                                            // choose between playing, pausing, preparing or
                                            // expanding.
                                            handleCircleTap(
                                                canInlinePlay = canPlayInline,
                                                canRequestPrepare = shouldPrepareInline,
                                                isPreparing = isPreparingInline,
                                                videoNoteInlinePlaybackState = videoNoteInlinePlaybackState,
                                                isPlaying = isPlaying,
                                                pendingAutoPlay = pendingAutoPlay,
                                                isExpanded = expandedByTap,
                                                roomPlayback = roomPlayback,
                                                eventId = eventId?.value,
                                                inlineUri = inlineVideoUri,
                                                roomId = roomId?.value,
                                                content = content,
                                                playbackCoordinator = playbackCoordinator,
                                            )
                                        }
                                    }
                                }
                            }
                    ) {
                        // Progress is forced to 0 when the note cannot play inline; the seventh
                        // argument is true only when it is playable and either playing or partly
                        // played.
                        VideoNoteRingProgressCanvas(
                            if (canPlayInline) progress else 0f,
                            ringPaddingPx,
                            ringStrokePx,
                            ringBgColor,
                            ringProgressColor,
                            canPlayInline && (isPlaying || progress > 0f),
                            Modifier.matchParentSize(),
                        )
                    }
                } else {
                    // Same ring without touch handling, used while TalkBack is active.
                    VideoNoteRingProgressCanvas(
                        if (canPlayInline) progress else 0f,
                        ringPaddingPx,
                        ringStrokePx,
                        ringBgColor,
                        ringProgressColor,
                        canPlayInline && (isPlaying || progress > 0f),
                        Modifier.matchParentSize(),
                    )
                }
            }
        }
    }
}

/**
 * Renders each video content from the provider with media shown and no-op callbacks.
 */
@PreviewsDayNight
@Composable
internal fun TimelineItemVideoViewPreview(@PreviewParameter(TimelineItemVideoContentProvider::class) content: TimelineItemVideoContent) = ElementPreview {
    TimelineItemVideoView(
        content = content,
        hideMediaContent = false,
        onContentClick = {},
        onLongClick = {},
        onShowContentClick = {},
        onLinkClick = {},
        onLinkLongClick = {},
        onContentLayoutChange = {},
    )
}

@PreviewsDayNight
@Composable
internal fun TimelineItemVideoViewHideMediaContentPreview() = ElementPreview {
    // Uses the provider's first content with hideMediaContent true, so ProtectedView's hidden
    // state is what gets drawn.
    TimelineItemVideoView(
        content = TimelineItemVideoContentProvider().values.first(),
        eventId = null,
        hideMediaContent = true,
        onContentClick = {},
        onLongClick = {},
        onShowContentClick = {},
        onLinkClick = {},
        onLinkLongClick = {},
        onContentLayoutChange = {},
    )
}

@PreviewsDayNight
@Composable
internal fun TimelineVideoWithCaptionRowPreview() = ElementPreview {
    // Uses the provider's last content with media shown and no event id.
    TimelineItemVideoView(
        content = TimelineItemVideoContentProvider().values.last(),
        eventId = null,
        hideMediaContent = false,
        onContentClick = {},
        onLongClick = {},
        onShowContentClick = {},
        onLinkClick = {},
        onLinkLongClick = {},
        onContentLayoutChange = {},
    )
}
