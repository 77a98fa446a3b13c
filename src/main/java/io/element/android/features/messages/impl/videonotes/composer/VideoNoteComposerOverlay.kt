/*
 * Shows a full-screen video note composer over the room, chosen by the state's videoNoteState:
 * nothing while idle, a live camera circle while recording, and a playing circle for the finished
 * note. The recorder records to one cache file per camera facing, moving each finished file into a
 * segment list on every flip and adding the value returned by stopRecording to a running total. A
 * stop request either finalizes the single file or merges all segments, then the state is expected
 * to move to Preview. The preview owns an ExoPlayer tied to the note's file and releases it when
 * it leaves. Both screens report cancel, stop and send only through the state's eventSink.
 */
package io.element.android.features.messages.impl.videonotes.composer

import android.hardware.camera2.CameraCharacteristics
import androidx.annotation.StringRes
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerEvent
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerState
import io.element.android.features.messages.impl.videonotes.VideoNotePlayerViewFactory
import io.element.android.libraries.androidutils.file.safeDelete
import io.element.android.libraries.designsystem.R
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.textcomposer.model.VideoNoteRecorderEvent
import io.element.android.libraries.textcomposer.model.VideoNoteState
import io.element.android.libraries.ui.strings.CommonStrings
import io.element.android.stubs.camera.StandInCamera
import kotlinx.coroutines.launch
import java.io.File
import io.element.android.features.messages.impl.R as MessagesR

internal val switchCameraIcon: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.SwitchCameraSolid(),
        tint = ElementTheme.colors.iconSecondary,
        contentDescription = null,
    )
}

internal val closeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.Close(),
        tint = ElementTheme.colors.iconSecondary,
        contentDescription = null,
    )
}

internal val stopIcon: @Composable () -> Unit = {
    Icon(
        resourceId = R.drawable.ic_stop,
        tint = ElementTheme.colors.iconAccentPrimary,
        contentDescription = null,
    )
}

internal val sendIcon: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.SendSolid(),
        tint = ElementTheme.colors.iconAccentPrimary,
        contentDescription = null,
    )
}

/**
 * The video note recorder over the room: the camera in a circle while recording (flip the camera,
 * stop, cancel), then the recorded note playing in the circle, to send or drop.
 */
@Composable
fun VideoNoteComposerOverlay(state: VideoNoteComposerState, modifier: Modifier = Modifier) {
    // Idle draws nothing, so the overlay takes no space and no touches until a note is started.
    when (val videoNote = state.videoNoteState) {
        VideoNoteState.Idle -> Unit
        is VideoNoteState.Recording -> VideoNoteRecorder(videoNote, state, modifier)
        is VideoNoteState.Preview -> VideoNotePreview(videoNote, state, modifier)
    }
}

@Composable
private fun VideoNoteRecorder(recording: VideoNoteState.Recording, state: VideoNoteComposerState, modifier: Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val camera = remember { StandInCamera() }
    // Recording always starts on the front lens.
    val lensFacing = remember { mutableIntStateOf(CameraCharacteristics.LENS_FACING_FRONT) }
    // Y-axis rotation in degrees applied to the camera preview, animated during a flip.
    val circleFlipDegrees = remember { Animatable(0f) }
    val isSwitchingCamera = remember { mutableStateOf(false) }
    val isMergingSegments = remember { mutableStateOf(false) }
    // The segments recorded before each flip of the camera; `out` is the one being recorded.
    val segments = remember { mutableStateListOf<File>() }
    // The file being written now; it is replaced by a fresh file after each flip.
    val out = remember { mutableStateOf(newSegmentFile(context.cacheDir)) }
    // Total over all segments, since each stopRecording result is added here rather than replacing
    // it.
    val recordedMs = remember { mutableLongStateOf(0L) }
    // Keyed on Unit, so recording starts once when the recorder enters and not on recomposition.
    DisposableEffect(Unit) {
        camera.startRecording(out.value, lensFacing.intValue)
        onDispose {
            // Left while still recording: the note was cancelled.
            if (camera.isRecording || isSwitchingCamera.value) {
                if (camera.isRecording) camera.stopRecording()
                (segments + out.value).forEach { it.safeDelete() }
            }
        }
    }
    LaunchedEffect(recording.stopRequestId) {
        // Zero means no stop has been asked for; the isRecording check keeps a rerun from stopping
        // the camera twice.
        if (recording.stopRequestId == 0L || !camera.isRecording) return@LaunchedEffect
        recordedMs.longValue += camera.stopRecording()
        isMergingSegments.value = true
        // With no flips, out is the only file and is finalized directly; otherwise the earlier
        // segments and out, in recording order, go to the merge, which also gets out and the
        // segment list.
        if (segments.isEmpty()) {
            videoNoteFinalizeRecording(context, out.value, state, recordedMs.longValue, isMergingSegments)
        } else {
            videoNoteMergeSegments(context, segments + out.value, out.value, segments, state, recordedMs.longValue, isMergingSegments)
        }
    }
    VideoNoteCircle(
        modifier = modifier,
        circle = {
            camera.Preview(lensFacing.intValue, Modifier.fillMaxSize().graphicsLayer { rotationY = circleFlipDegrees.value })
            if (isMergingSegments.value) CircularProgressIndicator()
        },
    ) {
        VideoNoteButton(CommonStrings.action_cancel, closeIcon) { state.eventSink(VideoNoteComposerEvent.RecorderEvent(VideoNoteRecorderEvent.Cancel)) }
        // Disabled while a flip or merge runs, so a second flip or a stop cannot interleave with
        // the steps below.
        VideoNoteButton(MessagesR.string.screen_room_video_note_switch_camera, switchCameraIcon, enabled = !isSwitchingCamera.value && !isMergingSegments.value) {
            // Set before the coroutine starts so the buttons disable at once and onDispose treats
            // leaving during the flip as a cancel.
            isSwitchingCamera.value = true
            scope.launch {
                videoNoteFlipOutAnimation(circleFlipDegrees)
                // Stopping first closes out's file before it joins the segments, and adds that
                // segment's time to the total.
                recordedMs.longValue += camera.stopRecording()
                segments += out.value
                // A new file is needed before recording restarts, or the next segment would
                // overwrite the one just saved.
                out.value = newSegmentFile(context.cacheDir)
                // Toggles the facing: front goes to back, and any other value goes to front.
                val nextFacing = if (lensFacing.intValue == CameraCharacteristics.LENS_FACING_FRONT) {
                    CameraCharacteristics.LENS_FACING_BACK
                } else {
                    CameraCharacteristics.LENS_FACING_FRONT
                }
                videoNoteFlipCameraAnimation(nextFacing, circleFlipDegrees, lensFacing)
                // Recording resumes into the new file using lensFacing as it stands after the flip
                // animation call.
                camera.startRecording(out.value, lensFacing.intValue)
                // isSwitchingCamera is handed over here, so the buttons stay disabled until this
                // last step.
                videoNoteSwitchingDelay(isSwitchingCamera)
            }
        }
        // Only sends the Stop event; the camera actually stops in the effect above once the state
        // brings a new stopRequestId.
        VideoNoteButton(CommonStrings.a11y_voice_message_stop_recording, stopIcon, enabled = !isSwitchingCamera.value && !isMergingSegments.value) {
            state.eventSink(VideoNoteComposerEvent.RecorderEvent(VideoNoteRecorderEvent.Stop))
        }
    }
}

@Composable
private fun VideoNotePreview(preview: VideoNoteState.Preview, state: VideoNoteComposerState, modifier: Modifier) {
    val context = LocalContext.current
    val isPlaying = remember { mutableStateOf(false) }
    // Keyed on the file, so a different note builds a new player and the old one is released by
    // the effect below.
    val player = remember(preview.file) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(preview.file.toUri()))
            prepare()
        }
    }
    // At its end the note rewinds, ready to play again.
    val stopLatest = rememberUpdatedState {
        player.pause()
        player.seekTo(0)
    }
    DisposableEffect(player) {
        val listener = VideoNotePreviewListener(isPlaying, stopLatest)
        player.addListener(listener)
        // Removing the listener before release keeps it from seeing the teardown.
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }
    VideoNoteCircle(
        modifier = modifier,
        circle = {
            AndroidView(
                factory = { VideoNotePlayerViewFactory.create(it).apply { this.player = player } },
                modifier = Modifier.fillMaxSize().clickable { if (isPlaying.value) player.pause() else player.play() },
            )
        },
    ) {
        VideoNoteButton(CommonStrings.action_cancel, closeIcon) { state.eventSink(VideoNoteComposerEvent.RecorderEvent(VideoNoteRecorderEvent.Cancel)) }
        // While sending, the send button becomes a spinner so the note cannot be sent twice;
        // cancel stays available.
        if (preview.isSending) {
            CircularProgressIndicator()
        } else {
            VideoNoteButton(CommonStrings.action_send, sendIcon) { state.eventSink(VideoNoteComposerEvent.SendVideoNote) }
        }
    }
}

/** The note's circle with its buttons under it, on a veil over the room. */
@Composable
private fun VideoNoteCircle(modifier: Modifier, circle: @Composable () -> Unit, buttons: @Composable () -> Unit) {
    Column(
        modifier = modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)).clickable(enabled = false) {},
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The content is clipped to a 220 dp circle, so a square camera preview or video shows as
        // round.
        Box(Modifier.size(220.dp).clip(CircleShape), contentAlignment = Alignment.Center) { circle() }
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) { buttons() }
    }
}

@Composable
private fun VideoNoteButton(@StringRes label: Int, icon: @Composable () -> Unit, enabled: Boolean = true, onClick: () -> Unit) {
    val description = stringResource(label)
    // The icons have no description, so the label is attached here as the button's accessibility
    // text.
    IconButton(onClick = onClick, enabled = enabled, modifier = Modifier.semantics { contentDescription = description }) { icon() }
}

/**
 * The nanoTime suffix gives each segment its own name, so a flip never reuses an earlier segment's
 * file.
 */
private fun newSegmentFile(cacheDir: File) = File(cacheDir, "video-note-segment-${System.nanoTime()}.mp4")
