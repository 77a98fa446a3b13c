/*
 * Registers the assisted factory for RoomDetailsNode in the room-scoped graph, adding it to a map
 * of AssistedNodeFactory entries keyed by the node class, so node creation can find it by
 * RoomDetailsNode.
 */
package io.element.android.features.roomdetails.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata

import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.RoomScope

import kotlin.DeprecationLevel

@BindingContainer
@ContributesTo(RoomScope::class)
@Origin(RoomDetailsNode::class)
interface RoomDetailsNode_Module {
  /**
   * NodeKey supplies the map key, so lookups use the RoomDetailsNode class rather than the factory
   * type.
   */
  @Binds
  @IntoMap
  @NodeKey(RoomDetailsNode::class)
  public fun bindRoomDetailsNodeFactory(factory: RoomDetailsNode_AssistedFactory): AssistedNodeFactory<*>

  /**
   * HIDDEN keeps this class out of reach of source callers, and the private constructor stops it
   * from being created.
   */
  @Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
  public abstract class BindsMirror private constructor() {
    @Binds
    @NodeKey(RoomDetailsNode::class)
    @IntoMap
    @CallableMetadata(propertyName = "", callableName = "bindRoomDetailsNodeFactory", startOffset = 608, endOffset = 704)
    public abstract fun bindRoomDetailsNodeFactory4140807890_intomap(factory: RoomDetailsNode_AssistedFactory): AssistedNodeFactory<*>
  }
}
