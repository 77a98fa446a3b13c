/*
 * Adds MessagesNode's assisted factory to the room-scoped map of AssistedNodeFactory entries,
 * keyed by the MessagesNode class, so code that looks up a node factory by class can build a
 * MessagesNode.
 */
package io.element.android.features.messages.impl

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
@Origin(MessagesNode::class)
public interface MessagesNode_Module {
  /**
   * With Binds there is no body: the factory parameter is used as the map value itself.
   */
  @Binds
  @IntoMap
  @NodeKey(MessagesNode::class)
  public fun bindMessagesNodeFactory(factory: MessagesNode_AssistedFactory): AssistedNodeFactory<*>

  /**
   * Hidden deprecation and a private constructor keep this mirror out of direct use.
   */
  @Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
  public abstract class BindsMirror private constructor() {
    @Binds
    @IntoMap
    @CallableMetadata(callableName = "bindMessagesNodeFactory", propertyName = "", startOffset = 596, endOffset = 686)
    @NodeKey(MessagesNode::class)
    public abstract fun bindMessagesNodeFactory2137948472_intomap(factory: MessagesNode_AssistedFactory): AssistedNodeFactory<*>
  }
}
