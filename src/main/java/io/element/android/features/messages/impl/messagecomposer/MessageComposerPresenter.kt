package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.timeline.Timeline
import kotlinx.coroutines.launch

/** The composer of a room's timeline, or of a thread. */
data class MessageComposerState(
    val textState: TextFieldState,
    val eventSink: (MessageComposerEvent) -> Unit,
)

sealed interface MessageComposerEvent {
    /** Sends the text, if any, and empties the composer. */
    data object SendMessage : MessageComposerEvent
}

class MessageComposerPresenter(
    val room: JoinedRoom,
    private val timelineMode: Timeline.Mode,
) : Presenter<MessageComposerState> {
    @Composable
    override fun present(): MessageComposerState {
        val coroutineScope = rememberCoroutineScope()
        val textState = rememberTextFieldState()
        return MessageComposerState(textState) { event ->
            when (event) {
                MessageComposerEvent.SendMessage -> {
                    val body = textState.text.toString().trim()
                    if (body.isNotEmpty()) {
                        textState.clearText()
                        coroutineScope.launch { room.liveTimeline.sendMessage(body, (timelineMode as? Timeline.Mode.Thread)?.threadRootId) }
                    }
                }
            }
        }
    }
}
