/*
 * Callbacks a messages screen uses to leave or to move elsewhere. Targets include forwarding an
 * event, opening another room or a thread, showing debug info, reporting a message, previewing
 * attachments and editing a poll. Each implementation decides how each step is carried out.
 */
package io.element.android.features.messages.impl

import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.item.TimelineItemDebugInfo
import kotlinx.collections.immutable.ImmutableList

interface MessagesNavigator {
    fun close()
    fun forwardEvent(eventId: EventId)
    /**
     * eventId is nullable, so a room can be opened without naming an event in it.
     */
    fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>)
    fun navigateToEventDebugInfo(eventId: EventId?, debugInfo: TimelineItemDebugInfo)
    fun navigateToReportMessage(eventId: EventId, senderId: UserId)
    fun navigateToPreviewAttachments(attachments: ImmutableList<Attachment>, inReplyToEventId: EventId?)
    fun navigateToThread(threadRootId: ThreadId, focusedEventId: EventId?)
    fun navigateToEditPoll(eventId: EventId)
}
