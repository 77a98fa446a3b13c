/*
 * Registers JoinedRoomFlowNode_AssistedFactory in the session-scoped map of AssistedNodeFactory
 * entries keyed by node class, so code that holds that map can look up the factory for
 * JoinedRoomFlowNode. BindsMirror repeats the same binding under a uniquely named method for the
 * DI framework to read.
 */
package io.element.android.appnav.room.joined

import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope
import kotlin.DeprecationLevel

@BindingContainer
@ContributesTo(scope = SessionScope::class)
@Origin(value = JoinedRoomFlowNode::class)
public abstract interface JoinedRoomFlowNode_Module {
  /**
   * The star projection lets factories for different node types share one map value type.
   */
  @Binds
  @IntoMap
  @NodeKey(JoinedRoomFlowNode::class)
  public abstract fun bindJoinedRoomFlowNodeFactory(
    factory: JoinedRoomFlowNode_AssistedFactory,
  ): AssistedNodeFactory<*>

  /**
   * HIDDEN deprecation stops Kotlin source from seeing or calling BindsMirror at all.
   */
  @Deprecated(
    message = "This synthesized declaration should not be used directly",
    level = DeprecationLevel.HIDDEN,
  )
  @Suppress("RedundantVisibilityModifier")
  public abstract class BindsMirror private constructor() {
    @Binds
    @IntoMap
    @NodeKey(JoinedRoomFlowNode::class)
    @CallableMetadata(propertyName = "", callableName = "bindJoinedRoomFlowNodeFactory", startOffset = 614, endOffset = 716)
    public abstract fun bindJoinedRoomFlowNodeFactory2006902161_intomap(
      factory: JoinedRoomFlowNode_AssistedFactory,
    ): AssistedNodeFactory<*>
  }
}
