/*
 * Contributes a binding container to RoomScope that registers the RoomDetailsFlowNode assisted
 * factory as a node factory.
 */
package io.element.android.features.roomdetails.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.RoomScope

@BindingContainer
@Origin(RoomDetailsFlowNode::class)
@ContributesTo(RoomScope::class)
interface RoomDetailsFlowNode_Module {
    /**
     * IntoMap with NodeKey puts the factory into a map under the RoomDetailsFlowNode class key,
     * typed as a factory for any node.
     */
    @Binds
    @IntoMap
    @NodeKey(RoomDetailsFlowNode::class)
    fun bindRoomDetailsFlowNodeFactory(factory: RoomDetailsFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
