/*
 * Builds preview parameters for the voice message view from every pairing of a sample voice
 * content with a sample player state.
 */
package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContentProvider
import io.element.android.libraries.voiceplayer.api.VoiceMessageStateProvider

open class TimelineItemVoiceViewParametersProvider : PreviewParameterProvider<TimelineItemVoiceViewParameters> {
    private val voiceMessageStateProvider = VoiceMessageStateProvider()
    private val timelineItemVoiceContentProvider = TimelineItemVoiceContentProvider()
    /**
     * Content is the outer loop and state the inner one, so every state for the first content
     * comes before the second content. The count is the product of the two providers' counts, and
     * each read of values builds a new sequence.
     */
    override val values: Sequence<TimelineItemVoiceViewParameters>
        get() = timelineItemVoiceContentProvider.values.flatMap { content ->
            voiceMessageStateProvider.values.map {
                TimelineItemVoiceViewParameters(
                    voiceState = it,
                    voiceMessageContent = content,
                )
            }
        }
}
