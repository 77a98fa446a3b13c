/*
 * Adapts many state holders into one event callback: an instance is itself a function from
 * MessagesEvent to Unit, so it can be handed wherever such a lambda is expected. Each call
 * forwards every captured holder plus the incoming event to handleEvent, with the event last.
 * Because the holders are State objects rather than copied values, handleEvent reads their current
 * values at call time.
 */
package io.element.android.features.messages.impl

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.timeline.TimelineState
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.roommembermoderation.api.RoomMemberModerationState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.room.RoomInfo

import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState parameters are the ones the handler can write back, such as the progress flags
 * and the dialog dismissal flag; the plain State ones it can only read.
 */
internal class HandleEventReference(
    private val composerState: MessageComposerState,
    private val presenter: MessagesPresenter,
    private val localCoroutineScope: CoroutineScope,
    private val timelineProtectionState: TimelineProtectionState,
    private val timelineState: TimelineState,
    private val inviteProgress: MutableState<AsyncData<Unit>>,
    private val roomMemberModerationState: RoomMemberModerationState,
    private val coroutineScope: CoroutineScope,
    private val hasDismissedInviteDialog: MutableState<Boolean>,
    private val isSetkaChannel: State<Boolean>,
    private val isSetkaChannelJoined: State<Boolean>,
    private val channelNotificationToggleInProgress: MutableState<Boolean>,
    private val roomInfo: State<RoomInfo>,
    private val channelNotificationsMuted: State<Boolean>,
    private val channelJoinInProgress: MutableState<Boolean>,
) : (io.element.android.features.messages.impl.MessagesEvent) -> Unit {
    /**
     * p1 is the dispatched event; nothing is handled here beyond forwarding.
     */
    override fun invoke(p1: io.element.android.features.messages.impl.MessagesEvent) {
        handleEvent(
            composerState,
            presenter,
            localCoroutineScope,
            timelineProtectionState,
            timelineState,
            inviteProgress,
            roomMemberModerationState,
            coroutineScope,
            hasDismissedInviteDialog,
            isSetkaChannel,
            isSetkaChannelJoined,
            channelNotificationToggleInProgress,
            roomInfo,
            channelNotificationsMuted,
            channelJoinInProgress,
            p1,
        )
    }

}
