/*
 * Provides the app-scoped implementation of the room details edit entry point, bound through
 * Metro's ContributesBinding so callers depend only on the interface.
 */
package io.element.android.features.roomdetailsedit.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import io.element.android.features.roomdetailsedit.api.RoomDetailsEditEntryPoint
import io.element.android.libraries.architecture.createNode

@ContributesBinding(AppScope::class)
class DefaultRoomDetailsEditEntryPoint : RoomDetailsEditEntryPoint {
    override fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        callback: RoomDetailsEditEntryPoint.Callback,
    ): Node {
        // The callback travels as the node's only plugin, so the created RoomDetailsEditNode can
        // retrieve it from its plugin list.
        return parentNode.createNode<RoomDetailsEditNode>(buildContext, plugins = listOf(callback))
    }
}
