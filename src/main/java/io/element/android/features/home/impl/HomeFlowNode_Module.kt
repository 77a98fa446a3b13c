/*
 * Registers the HomeFlowNode assisted factory in the session-scoped graph as a map entry keyed by
 * HomeFlowNode's class. Code that looks up an AssistedNodeFactory by node class can then reach it.
 */
package io.element.android.features.home.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@Origin(HomeFlowNode::class)
@BindingContainer
@ContributesTo(SessionScope::class)
public interface HomeFlowNode_Module {
  /**
   * With Binds there is no body; the factory is exposed as AssistedNodeFactory<*> so it fits one
   * map alongside factories for other node types.
   */
  @Binds
  @IntoMap
  @NodeKey(HomeFlowNode::class)
  public fun bindHomeFlowNodeFactory(factory: HomeFlowNode_AssistedFactory):
      AssistedNodeFactory<*>

  @Deprecated(
    message = "This synthesized declaration should not be used directly",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Repeats the same map binding, with metadata naming the callable it mirrors; hidden deprecation
   * keeps it out of source use, and the private constructor prevents instances.
   */
  public abstract class BindsMirror private constructor() {
    @Binds
    @IntoMap
    @CallableMetadata(
        callableName = "bindHomeFlowNodeFactory",
        propertyName = "",
        startOffset = 598,
        endOffset = 688,
    )
    @NodeKey(HomeFlowNode::class)
    public abstract fun bindHomeFlowNodeFactory2699999620_intomap(factory: HomeFlowNode_AssistedFactory):
        AssistedNodeFactory<*>
  }
}
