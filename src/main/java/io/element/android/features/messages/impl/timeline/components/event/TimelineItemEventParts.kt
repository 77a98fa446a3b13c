package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState
import io.element.android.libraries.voiceplayer.api.VoiceMessageState

/** A box of the media's ratio (4:3 when unknown), the media inside it. */
@Composable
fun TimelineItemAspectRatioBox(
    aspectRatio: Float?,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(modifier = modifier.fillMaxWidth().aspectRatio(aspectRatio ?: 1.33f), contentAlignment = contentAlignment, content = content)
}

/** A veil with a spinner over media that are still being sent. */
@Composable
fun MediaUploadProgressOverlay(localSendState: LocalEventSendState?, isOutgoing: Boolean) {
    if (localSendState is LocalEventSendState.Sending) {
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = if (isOutgoing) 0.5f else 0.3f)), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}

/** A voice message's view in one of its player's states, for previews. */
data class TimelineItemVoiceViewParameters(
    val voiceState: VoiceMessageState,
    val voiceMessageContent: TimelineItemVoiceContent,
)
