/*
 * Binds, within the session scope, the video note playback implementation and the playback bar
 * presenter to the interfaces that callers inject.
 */
package io.element.android.features.messages.impl.mediaplayback

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.di.SessionScope

@BindingContainer
@ContributesTo(SessionScope::class)
interface SessionMediaPlaybackModule {
    /**
     * Injecting VideoNotePlayback, as the coordinator does, yields VideoNoteRoomPlayback.
     */
    @Binds
    fun bindVideoNotePlayback(playback: VideoNoteRoomPlayback): VideoNotePlayback

    @Binds
    fun bindRoomMediaPlaybackBarPresenter(
        presenter: RoomMediaPlaybackBarPresenter,
    ): Presenter<RoomMediaPlaybackBarState>
}
