/*
 * Sends typingNotice(false) to the presenter's room only when the typing-notifications setting
 * allows it.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.State

internal suspend fun sendTypingNotice(
    presenter: MessageComposerPresenter,
    sendTypingNotificationsState: State<Boolean>,
) {
    if (MessageComposerPresenter.isSendTypingNotifications(sendTypingNotificationsState)) {
        presenter.room.typingNotice(false)
    }
}
