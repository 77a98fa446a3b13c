package io.element.android.features.messages.impl

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.TimelineEvent
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/** The room's name, its text messages oldest first, and the composer. */
data class MessagesState(
    val roomName: String,
    val messages: ImmutableList<TimelineEvent>,
    val composer: TextFieldState,
    val eventSink: (MessagesEvent) -> Unit,
)

sealed interface MessagesEvent {
    /** Sends the composer's text, if any, and empties it. */
    data object SendMessage : MessagesEvent
}

class MessagesPresenter(
    private val room: JoinedRoom,
) : Presenter<MessagesState> {
    @Composable
    override fun present(): MessagesState {
        val coroutineScope = rememberCoroutineScope()
        val roomInfo by room.roomInfoFlow.collectAsState()
        val events by room.liveTimeline.events.collectAsState()
        val composer = rememberTextFieldState()
        LaunchedEffect(Unit) { room.liveTimeline.paginate(Timeline.PaginationDirection.BACKWARDS) }

        fun handleEvent(event: MessagesEvent) {
            when (event) {
                MessagesEvent.SendMessage -> {
                    val body = composer.text.toString().trim()
                    if (body.isEmpty()) return
                    composer.clearText()
                    coroutineScope.launch { room.liveTimeline.sendMessage(body) }
                }
            }
        }

        return MessagesState(
            roomName = roomInfo.name ?: room.roomId.value,
            messages = events.filter { it.type == "m.room.message" && it.body != null }.toImmutableList(),
            composer = composer,
            eventSink = ::handleEvent,
        )
    }
}
