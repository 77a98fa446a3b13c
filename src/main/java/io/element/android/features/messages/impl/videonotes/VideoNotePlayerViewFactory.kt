package io.element.android.features.messages.impl.videonotes

import android.content.Context
import android.view.LayoutInflater
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import io.element.android.features.messages.impl.R

object VideoNotePlayerViewFactory {
    /**
     * Inflate the video-note [PlayerView] layout. Returns the View so the caller
     * (`AndroidView`) can wrap it.
     */
    fun create(context: Context): PlayerView {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.setka_video_note_player_view, null) as PlayerView
        return view
    }

    /**
     * Bind a Media3 [Player] to the [PlayerView]. Safe to call repeatedly — the player
     * is only set when it differs from the currently bound one.
     */
    fun bindPlayer(view: PlayerView, player: Player?) {
        // A null player unbinds the view. The setter is skipped only when an equal player is
        // already bound.
        if (view.player != player) {
            view.player = player
        }
    }
}
