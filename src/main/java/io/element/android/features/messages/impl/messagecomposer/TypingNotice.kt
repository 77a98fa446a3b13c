/*
 * Forwards a TypingNotice event's typing flag to the room.
 */
package io.element.android.features.messages.impl.messagecomposer

internal suspend fun MessageComposerPresenter.typingNotice(
    event: MessageComposerEvent
) {
    event as MessageComposerEvent.TypingNotice
    room.typingNotice(event.isTyping)
}
