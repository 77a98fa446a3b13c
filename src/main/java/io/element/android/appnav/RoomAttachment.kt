package io.element.android.appnav

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.toRoomIdOrAlias
import kotlinx.coroutines.flow.first

class RoomAttachment(
    private val node: LoggedInFlowNode,
    private val roomId: RoomId,
) {
    suspend operator fun invoke() {
        // Waits until the backstack holds a room entry, then attaches the room while keeping
        // the existing backstack.
        node.backstack.elements.first { elements ->
            elements.any {
                it.key.navTarget is LoggedInFlowNode.NavTarget.Room
            }
        }
        node.attachRoom(roomId.toRoomIdOrAlias(), clearBackstack = false)
    }
}
