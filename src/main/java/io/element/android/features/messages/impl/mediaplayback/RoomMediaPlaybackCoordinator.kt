/*
 * Holds one session-wide set of playback state for a room: the registered voice player, the single
 * session shown in the bar, and separate pin flags for the voice and video bars. Callers register
 * a voice MediaPlayer, publish a session with showVoiceSession or showVideoNoteSession, then
 * refresh it with updateSession. Beginning a video note or inline media pauses and rewinds the
 * voice player first. The stop methods pause, unpin and clear, and passing an event ID limits the
 * clearing to the matching session.
 */
package io.element.android.features.messages.impl.mediaplayback

import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.mediaplayer.api.MediaPlayer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Coordinates in-room voice message and video note playback.
 *
 * Starting a video note session pauses voice playback, and the active session is exposed through [session].
 */
@SingleIn(SessionScope::class)
@Inject
class RoomMediaPlaybackCoordinator(
    val videoNotePlayback: VideoNotePlayback,
) {
    /**
     * Null until registerVoiceMediaPlayer runs and again after unregisterVoiceMediaPlayer; while
     * null, the pause and seek calls are skipped.
     */
    private val _voiceMediaPlayer = MutableStateFlow<MediaPlayer?>(null)
    val voiceMediaPlayer: StateFlow<MediaPlayer?> = _voiceMediaPlayer.asStateFlow()

    /**
     * Only one session exists at a time, so showing either kind replaces whatever session was
     * there.
     */
    private val _session = MutableStateFlow<RoomMediaPlaybackSession?>(null)
    val session: StateFlow<RoomMediaPlaybackSession?> = _session.asStateFlow()

    // Whether the playback bars are pinned, kept apart from the player's own playing state.
    private val _voiceBarPinned = MutableStateFlow(false)
    val voiceBarPinned: StateFlow<Boolean> = _voiceBarPinned.asStateFlow()

    private val _videoBarPinned = MutableStateFlow(false)
    val videoBarPinned: StateFlow<Boolean> = _videoBarPinned.asStateFlow()

    fun registerVoiceMediaPlayer(mediaPlayer: MediaPlayer) {
        _voiceMediaPlayer.value = mediaPlayer
    }

    fun unregisterVoiceMediaPlayer() {
        _voiceMediaPlayer.value = null
    }

    /**
     * Rewinding to 0 makes a paused voice message start from its beginning when played again.
     */
    fun pauseVoicePlayback() {
        _voiceMediaPlayer.value?.pause()
        _voiceMediaPlayer.value?.seekTo(0)
    }

    /** A video note starts: voice stops so the two never play together, and the bar shows it. */
    fun beginVideoNoteSession() {
        pauseVoicePlayback()
        pinVideoBar()
    }

    /** Inline media starts playing in the timeline: voice stops so the two never play together. */
    fun beginInlineMediaPlaybackSession() = pauseVoicePlayback()

    // Voice pinning
    fun pinVoiceBar() = _voiceBarPinned.update { true }
    fun unpinVoiceBar() = _voiceBarPinned.update { false }

    // Video pinning
    fun pinVideoBar() = _videoBarPinned.update { true }
    fun unpinVideoBar() = _videoBarPinned.update { false }

    /**
     * The event ID may be null here, unlike showVideoNoteSession, which always needs one.
     */
    fun showVoiceSession(
        eventId: EventId?,
        title: String,
        progress: Float,
        isPlaying: Boolean,
        isLoading: Boolean,
        controller: RoomMediaPlaybackController,
    ) {
        _session.update {
            RoomMediaPlaybackSession(
                kind = RoomMediaPlaybackKind.Voice,
                eventId = eventId,
                title = title,
                progress = progress,
                isPlaying = isPlaying,
                isLoading = isLoading,
                controller = controller,
            )
        }
    }

    fun showVideoNoteSession(
        eventId: EventId,
        title: String,
        progress: Float,
        isPlaying: Boolean,
        isLoading: Boolean,
        controller: RoomMediaPlaybackController,
    ) {
        // Unlike showVoiceSession, this pauses and rewinds voice, but it leaves the video bar pin
        // alone; beginVideoNoteSession is what pins it.
        pauseVoicePlayback()
        _session.update {
            RoomMediaPlaybackSession(
                kind = RoomMediaPlaybackKind.VideoNote,
                eventId = eventId,
                title = title,
                progress = progress,
                isPlaying = isPlaying,
                isLoading = isLoading,
                controller = controller,
            )
        }
    }

    fun updateSession(
        progress: Float? = null,
        isPlaying: Boolean? = null,
        isLoading: Boolean? = null,
    ) {
        // Null arguments keep current values, so updateSession(progress = 0.5f) changes only
        // progress; with no session the value stays null.
        _session.update { current ->
            current?.copy(
                progress = progress ?: current.progress,
                isPlaying = isPlaying ?: current.isPlaying,
                isLoading = isLoading ?: current.isLoading,
            )
        }
    }

    fun clearSession(eventId: EventId? = null) {
        // A null ID clears unconditionally; otherwise only a session for that same event is
        // removed, so a late stop for an older event leaves a newer session in place.
        if (eventId == null || _session.value?.eventId == eventId) {
            _session.update { null }
        }
    }

    fun stopVoice(eventId: EventId? = null) {
        // Voice is paused and unpinned even if the event ID does not match the current session;
        // only the clearing depends on it.
        pauseVoicePlayback()
        unpinVoiceBar()
        clearSession(eventId)
    }

    fun stopVideoNote(eventId: EventId? = null) {
        // The video note player is stopped only when it is playing the given event, yet the video
        // bar is unpinned in every case.
        if (eventId == null || videoNotePlayback.activeEventId.value == eventId) {
            videoNotePlayback.stop()
        }
        unpinVideoBar()
        clearSession(eventId)
    }
}
