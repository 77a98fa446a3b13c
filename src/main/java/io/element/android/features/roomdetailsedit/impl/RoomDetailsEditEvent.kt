/*
 * Lists the actions the room details edit screen can receive: field edits, avatar actions, saving,
 * dialog dismissal and back navigation.
 */
package io.element.android.features.roomdetailsedit.impl

import io.element.android.libraries.matrix.ui.media.AvatarAction

sealed interface RoomDetailsEditEvent {
    data class HandleAvatarAction(val action: AvatarAction) : RoomDetailsEditEvent
    data class UpdateRoomName(val name: String) : RoomDetailsEditEvent
    data class UpdateRoomTopic(val topic: String) : RoomDetailsEditEvent
    /**
     * Carries only the identifier of the chosen category, not the category object itself.
     */
    data class ChannelCategoryChanged(val categoryId: String) : RoomDetailsEditEvent
    data class UpdateChannelTag(val tag: String) : RoomDetailsEditEvent
    data object Save : RoomDetailsEditEvent
    data object CloseDialog : RoomDetailsEditEvent
    data object OnBackPress : RoomDetailsEditEvent
}
