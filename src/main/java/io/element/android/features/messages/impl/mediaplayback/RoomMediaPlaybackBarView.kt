/*
 * Draws the room's media playback bar from RoomMediaPlaybackBarState and sends each control as a
 * RoomMediaPlaybackBarEvent through the state's eventSink. Only the Visible state renders: a play
 * or pause button, a title above a loading bar or seek slider, and a stop button. The preview
 * renders it in day and night themes.
 */
package io.element.android.features.messages.impl.mediaplayback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.R
import io.element.android.libraries.designsystem.icons.CompoundDrawables
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.CommonStrings

/** The bar of the media playing: play or pause, its title and progress (drag to seek), stop. */
@Composable
fun RoomMediaPlaybackBarView(state: RoomMediaPlaybackBarState, modifier: Modifier = Modifier) {
    // Any state other than Visible draws nothing.
    if (state !is RoomMediaPlaybackBarState.Visible) return
    // Fallback title by kind, used only when the state's title is empty.
    val kindTitle = when (state.kind) {
        RoomMediaPlaybackKind.Voice -> R.string.room_media_playback_voice_title
        RoomMediaPlaybackKind.VideoNote -> R.string.room_media_playback_video_note_title
    }
    Row(modifier.background(ElementTheme.colors.bgCanvasDefault).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Both the icon and its spoken label follow isPlaying, so the button always offers the
        // opposite action.
        IconButton(onClick = { state.eventSink(RoomMediaPlaybackBarEvent.TogglePlayPause) }) {
            Icon(
                resourceId = if (state.isPlaying) CompoundDrawables.ic_compound_pause else CompoundDrawables.ic_compound_play,
                contentDescription = stringResource(if (state.isPlaying) CommonStrings.a11y_pause else CommonStrings.a11y_play),
            )
        }
        // Weight 1 gives the title and progress all the width left between the two buttons.
        Column(Modifier.weight(1f)) {
            Text(state.title.ifEmpty { stringResource(kindTitle) }, style = ElementTheme.typography.fontBodySmMedium)
            // While loading, an indeterminate bar replaces the slider, so no seek can be sent.
            if (state.isLoading) {
                LinearProgressIndicator()
            } else {
                // The Slider's default range is 0 to 1, so progress is a fraction; each drag step
                // sends a Seek with the new fraction, so dragging halfway sends 0.5.
                Slider(value = state.progress, onValueChange = { state.eventSink(RoomMediaPlaybackBarEvent.Seek(it)) })
            }
        }
        IconButton(onClick = { state.eventSink(RoomMediaPlaybackBarEvent.Stop) }) {
            Icon(resourceId = CompoundDrawables.ic_stop, contentDescription = stringResource(R.string.room_media_playback_stop))
        }
    }
}

@PreviewsDayNight
@Composable
internal fun RoomMediaPlaybackBarViewPreview() = ElementPreview { ComposableSingletons.visibleVideoNotePreview() }
