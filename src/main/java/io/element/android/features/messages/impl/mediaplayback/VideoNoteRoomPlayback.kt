/*
 * Keeps one video note player per session and publishes its state as flows for the UI.
 * attachSource builds a new ExoPlayer only when the event changes or no player exists; otherwise
 * it refreshes only the room, thumbnail and blur hash. play, pause and seekToProgress act on that
 * player, and play, seek and attach restart a coroutine that polls the position every 50 ms into
 * progress, isLoading and isPlaying. The end of playback is detected both by a player listener and
 * by the poller, and both lead to handlePlaybackEnded, which stops everything but leaves progress
 * at 1.
 */
package io.element.android.features.messages.impl.mediaplayback

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.di.annotations.SessionCoroutineScope
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.media.MediaSource
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Being scoped to the session, this single player field means starting a note in any room replaces
 * the one playing before.
 */
@SingleIn(SessionScope::class)
@Inject
class VideoNoteRoomPlayback(
    @ApplicationContext private val context: Context,
    @SessionCoroutineScope private val sessionCoroutineScope: CoroutineScope,
) : VideoNotePlayback {
    private val _activeEventId = MutableStateFlow<EventId?>(null)
    override val activeEventId: StateFlow<EventId?> = _activeEventId.asStateFlow()

    private val _activeRoomId = MutableStateFlow<RoomId?>(null)
    override val activeRoomId: StateFlow<RoomId?> = _activeRoomId.asStateFlow()

    /**
     * Starts true and is set back to true on every attach and stop, so only
     * setSourceVisible(false) can make it false.
     */
    private val _isSourceVisible = MutableStateFlow(true)
    override val isSourceVisible: StateFlow<Boolean> = _isSourceVisible.asStateFlow()

    private val _progress = MutableStateFlow(0f)
    override val progress: StateFlow<Float> = _progress.asStateFlow()

    private val _isPlaying = MutableStateFlow(false)
    override val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    override val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _thumbnailSource = MutableStateFlow<MediaSource?>(null)
    override val thumbnailSource: StateFlow<MediaSource?> = _thumbnailSource.asStateFlow()

    private val _blurHash = MutableStateFlow<String?>(null)
    override val blurHash: StateFlow<String?> = _blurHash.asStateFlow()

    override var player: ExoPlayer? = null
        private set
    private var progressJob: Job? = null

    override fun isActive(eventId: EventId): Boolean = _activeEventId.value == eventId

    /**
     * After a natural end, stop clears the event id, so this returns false even though progress
     * reads 1.
     */
    fun isActivePlayback(): Boolean {
        if (_activeEventId.value == null) return false
        return _isPlaying.value || _progress.value > 0f || _isLoading.value
    }

    override fun attachSource(
        eventId: EventId,
        roomId: RoomId,
        uri: Uri,
        thumbnailSource: MediaSource?,
        blurHash: String?,
    ) {
        // Attaching the same event again while a player exists keeps that player and its position,
        // so playback survives a rebind.
        if (_activeEventId.value != eventId || player == null) {
            releasePlayerInternal()
            player = ExoPlayer.Builder(context.applicationContext)
                .build()
                .apply {
                    repeatMode = Player.REPEAT_MODE_OFF
                    volume = 1f
                    setMediaItem(MediaItem.fromUri(uri))
                    prepare()
                    // Preparing does not start playback; the audio starts only once play() is
                    // called.
                    playWhenReady = false
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            if (playbackState == Player.STATE_ENDED) {
                                // Ending can fire here and in the poller, but handlePlaybackEnded
                                // returns early once the event id is null, so a second trigger
                                // does nothing.
                                sessionCoroutineScope.launch {
                                    handlePlaybackEnded()
                                }
                            }
                        }
                    })
                }
            _activeEventId.value = eventId
            _activeRoomId.value = roomId
            _progress.value = 0f
            // The poller started below soon overwrites this with the player's real buffering
            // state.
            _isLoading.value = true
            _isPlaying.value = false
        }
        // These run on every attach, even for the same event, so the latest thumbnail and blur
        // hash always win.
        _activeRoomId.value = roomId
        _thumbnailSource.value = thumbnailSource
        _blurHash.value = blurHash
        _isSourceVisible.value = true
        startProgressUpdates()
    }

    override fun play() {
        val videoPlayer = player ?: return
        videoPlayer.volume = 1f
        videoPlayer.playWhenReady = true
        videoPlayer.play()
        // Set eagerly because the poller only ever raises isPlaying to true; pause, stop and
        // playback ending are the only paths that lower it.
        _isPlaying.value = true
        _isLoading.value = false
        startProgressUpdates()
    }

    override fun pause() {
        player?.apply {
            playWhenReady = false
            pause()
        }
        _isPlaying.value = false
        _isLoading.value = false
    }

    override fun seekToProgress(fraction: Float) {
        val videoPlayer = player ?: return
        val durationMs = videoPlayer.duration
        // Skips the seek while the duration is not yet known, which the player reports as a
        // non-positive value.
        if (durationMs <= 0L) return
        // Example: a fraction of 1.5 is clamped to 1, so on an 8000 ms clip this seeks to 8000 ms.
        videoPlayer.seekTo((fraction.coerceIn(0f, 1f) * durationMs).toLong())
        _progress.value = (videoPlayer.currentPosition.toFloat() / durationMs).coerceIn(0f, 1f)
        startProgressUpdates()
    }

    override fun setSourceVisible(visible: Boolean) {
        _isSourceVisible.value = visible
    }

    override fun stop() {
        releasePlayerInternal()
        _activeEventId.value = null
        _activeRoomId.value = null
        _isSourceVisible.value = true
        _progress.value = 0f
        _isPlaying.value = false
        _isLoading.value = false
        _thumbnailSource.value = null
        _blurHash.value = null
    }

    internal fun handlePlaybackEnded() {
        if (_activeEventId.value == null) return
        _isPlaying.value = false
        _isLoading.value = false
        // stop resets progress to 0, so progress has to be set to 1 afterwards to show a finished
        // note.
        stop()
        _progress.value = 1f
    }

    // Polls the player to publish progress and loading state while a source is attached.
    private fun startProgressUpdates() {
        progressJob?.cancel()
        progressJob = sessionCoroutineScope.launch {
            while (isActive) {
                val videoPlayer = player ?: break
                if (_activeEventId.value == null) break
                val durationMs = videoPlayer.duration
                // An ended state counts only once the duration is known.
                if (durationMs > 0L && videoPlayer.playbackState == Player.STATE_ENDED) {
                    handlePlaybackEnded()
                    break
                }
                // Keeps the division finite: with an unknown duration the divisor becomes 1, so a
                // position of 0 gives progress 0.
                val durationMsCoerced = durationMs.coerceAtLeast(1L)
                val posMs = videoPlayer.currentPosition.coerceAtLeast(0L)
                val progress = posMs.toFloat() / durationMsCoerced
                _progress.value = progress.coerceIn(0f, 1f)
                _isLoading.value = videoPlayer.playbackState == Player.STATE_BUFFERING
                if (videoPlayer.isPlaying) {
                    _isPlaying.value = true
                }
                delay(PROGRESS_UPDATE_INTERVAL)
            }
        }
    }

    private fun releasePlayerInternal() {
        // The poller is cancelled before the release, so no further tick reads a released player.
        progressJob?.cancel()
        progressJob = null
        player?.release()
        player = null
    }

    private companion object {
        val PROGRESS_UPDATE_INTERVAL = 50.milliseconds
    }
}
