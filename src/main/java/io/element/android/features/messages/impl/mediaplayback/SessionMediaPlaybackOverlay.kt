/*
 * Draws a full-size layer, lifted above its siblings by zIndex 10, that stacks the room media
 * playback bar near the top and the floating video-note preview over the whole area. The presenter
 * is read on each recomposition, and the bar is drawn only when its state is Visible. The preview
 * is always composed and is handed the coordinator and the open-message callback.
 */
package io.element.android.features.messages.impl.mediaplayback

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Session-scoped media playback bar and the shared floating video-note preview.
 */
@Composable
fun SessionMediaPlaybackOverlay(
    barPresenter: Presenter<RoomMediaPlaybackBarState>,
    coordinator: RoomMediaPlaybackCoordinator,
    onOpenPlayingMessage: (RoomId, EventId) -> Unit,
    modifier: Modifier = Modifier,
) {
    val barState = barPresenter.present()
    val barVisible = barState is RoomMediaPlaybackBarState.Visible

    Box(
        modifier = modifier
            .fillMaxSize()
            .zIndex(10f),
        contentAlignment = Alignment.TopStart,
    ) {
        if (barVisible) {
            RoomMediaPlaybackBarView(
                state = barState,
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(top = 56.dp),
            )
        }

        // This comes after the bar in the Box, so it is drawn above the bar wherever the two
        // overlap.
        RoomVideoNoteFloatingPreview(
            coordinator = coordinator,
            onOpenPlayingMessage = onOpenPlayingMessage,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
