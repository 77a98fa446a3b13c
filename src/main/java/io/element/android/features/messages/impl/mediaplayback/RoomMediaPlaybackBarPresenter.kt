/*
 * Turns the coordinator's voice player and video-note playback into one bar state for the room
 * screen. Voice state comes from whichever MediaPlayer the coordinator currently exposes and is
 * re-collected when that player changes. Video-note state comes from the coordinator's
 * VideoNotePlayback flows. Two effects pin the voice or video bar in the coordinator, and a
 * session is built only when its bar is pinned. A video session takes priority over a voice one,
 * and the chosen session's controller receives the bar's events.
 */
package io.element.android.features.messages.impl.mediaplayback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import dev.zacsweers.metro.Inject
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.mediaplayer.api.MediaPlayer

/**
 * Serves as the voice state before a player emits and whenever the coordinator has no voice
 * player; its positional values are all false, null or zero.
 */
internal val EmptyMediaPlayerState = MediaPlayer.State(
    false,
    false,
    false,
    null,
    0L,
    null,
)

@Inject
class RoomMediaPlaybackBarPresenter(
    private val coordinator: RoomMediaPlaybackCoordinator,
) : Presenter<RoomMediaPlaybackBarState> {

    @Composable
    override fun present(): RoomMediaPlaybackBarState {
        val voiceMediaPlayer by coordinator.voiceMediaPlayer.collectAsState()
        // produceState restarts when key1 changes, so swapping players cancels collection of the
        // old player's state and starts on the new one.
        val voiceState by produceState(
            initialValue = EmptyMediaPlayerState,
            key1 = voiceMediaPlayer,
        ) {
            val player = voiceMediaPlayer
            if (player == null) {
                // Reset explicitly because produceState keeps its previous value across restarts,
                // which would otherwise leave the last player's state showing.
                value = EmptyMediaPlayerState
            } else {
                player.state.collect { value = it }
            }
        }

        val videoNotePlayback = coordinator.videoNotePlayback
        val videoActiveEventId by videoNotePlayback.activeEventId.collectAsState()
        val videoProgress by videoNotePlayback.progress.collectAsState()
        val videoIsPlaying by videoNotePlayback.isPlaying.collectAsState()
        val videoIsLoading by videoNotePlayback.isLoading.collectAsState()
        val voiceBarPinned by coordinator.voiceBarPinned.collectAsState()
        val videoBarPinned by coordinator.videoBarPinned.collectAsState()

        // Pin the voice bar as soon as loaded voice playback has started
        LaunchedEffect(videoActiveEventId, voiceState.mediaId, voiceState.isReady, voiceState.isPlaying, voiceState.currentPosition, voiceState.isEnded) {
            // While a video note is active this effect neither pins nor unpins the voice bar.
            if (videoActiveEventId != null) return@LaunchedEffect
            val hasLoadedVoiceContent = voiceState.mediaId != null && voiceState.isReady
            // A position above zero or an ended track counts as started, so a paused mid-track or
            // finished clip still pins the bar, but a freshly loaded clip at position 0 that is
            // not playing does not.
            val hasStartedVoicePlayback = voiceState.isPlaying || voiceState.currentPosition > 0 || voiceState.isEnded
            if (hasLoadedVoiceContent && hasStartedVoicePlayback) {
                coordinator.pinVoiceBar()
            }
        }

        // Pin the video bar while a video note is active
        LaunchedEffect(videoActiveEventId) {
            // Re-runs on each change of the active id, pinning when one appears and unpinning when
            // it becomes null.
            if (videoActiveEventId != null) {
                coordinator.pinVideoBar()
            } else {
                coordinator.unpinVideoBar()
            }
        }

        val voiceDuration = voiceState.duration
        // Example: position 30000 ms of duration 120000 ms gives 0.25. A null or zero duration
        // gives 0 instead of dividing by zero, and coerceIn clamps a position past the duration to
        // 1.
        val voiceProgress = if (voiceDuration != null && voiceDuration > 0L) {
            (voiceState.currentPosition.toFloat() / voiceDuration.toFloat()).coerceIn(0f, 1f)
        } else {
            0f
        }

        // Requires no active video note, ready media with an id and a pinned voice bar, so
        // isLoading below is always false for a voice session.
        val voiceSession = if (
            videoActiveEventId == null &&
            voiceState.mediaId != null &&
            voiceState.isReady &&
            voiceBarPinned
        ) {
            // The media id is reused as the event id passed to stopVoice.
            val voiceEventId = voiceState.mediaId?.let { EventId(it) }
            val mediaPlayer = voiceMediaPlayer
            RoomMediaPlaybackSession(
                kind = RoomMediaPlaybackKind.Voice,
                eventId = voiceEventId,
                title = "",
                progress = voiceProgress,
                isPlaying = voiceState.isPlaying,
                isLoading = !voiceState.isReady,
                controller = object : RoomMediaPlaybackController {
                    override fun togglePlayPause() {
                        val player = mediaPlayer ?: return
                        // voiceState is read when the button is pressed, not when the session is
                        // built; with no player the toggle does nothing.
                        if (voiceState.isPlaying) player.pause() else player.play()
                    }

                    override fun seekToProgress(progress: Float) {
                        // Without a known duration the seek is dropped; otherwise the fraction is
                        // clamped and scaled, e.g. 0.5 of 120000 ms seeks to 60000 ms.
                        val duration = voiceState.duration ?: return
                        mediaPlayer?.seekTo((progress.coerceIn(0f, 1f) * duration).toLong())
                    }

                    override fun stop() {
                        coordinator.stopVoice(voiceEventId)
                    }
                },
            )
        } else {
            null
        }

        // Pinning runs in an effect after composition, so the first composition with a new active
        // event may still see the bar unpinned and build no video session.
        val videoSession = if (videoActiveEventId != null && videoBarPinned) {
            val videoEventId = videoActiveEventId!!
            RoomMediaPlaybackSession(
                kind = RoomMediaPlaybackKind.VideoNote,
                eventId = videoEventId,
                title = "",
                progress = videoProgress,
                isPlaying = videoIsPlaying,
                isLoading = videoIsLoading,
                controller = object : RoomMediaPlaybackController {
                    override fun togglePlayPause() {
                        // Play or pause is chosen from the collected isPlaying flag at press time.
                        if (videoIsPlaying) {
                            videoNotePlayback.pause()
                        } else {
                            videoNotePlayback.play()
                        }
                    }

                    override fun seekToProgress(progress: Float) {
                        videoNotePlayback.seekToProgress(progress)
                    }

                    override fun stop() {
                        coordinator.stopVideoNote(videoEventId)
                    }
                },
            )
        } else {
            null
        }

        // Video wins over voice; with neither session the bar is hidden.
        val session = videoSession ?: voiceSession ?: return RoomMediaPlaybackBarState.Hidden

        return RoomMediaPlaybackBarState.Visible(
            kind = session.kind,
            title = session.title,
            progress = session.progress,
            isPlaying = session.isPlaying,
            isLoading = session.isLoading,
            eventSink = { event ->
                when (event) {
                    // Seek passes its fraction to the controller unchanged; only the voice
                    // controller clamps it here.
                    RoomMediaPlaybackBarEvent.TogglePlayPause -> session.controller.togglePlayPause()
                    is RoomMediaPlaybackBarEvent.Seek -> session.controller.seekToProgress(event.progress)
                    RoomMediaPlaybackBarEvent.Stop -> session.controller.stop()
                }
            },
        )
    }
}
