/*
 * Contributes RootFlowNode's assisted factory to the app-scope graph. It binds the factory into a
 * map of AssistedNodeFactory entries keyed by node class through NodeKey, so a RootFlowNode can be
 * built by looking up RootFlowNode::class. The hidden BindsMirror repeats the same binding with
 * call-site metadata for the graph to read and is not meant to be called.
 */
package io.element.android.appnav

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import kotlin.DeprecationLevel

@ContributesTo(AppScope::class)
@BindingContainer
@Origin(RootFlowNode::class)
public interface RootFlowNode_Module {
  @Binds
  @IntoMap
  @NodeKey(RootFlowNode::class)
  public fun bindRootFlowNodeFactory(factory: RootFlowNode_AssistedFactory):
      AssistedNodeFactory<*>

  @Deprecated(
    message = "This synthesized declaration should not be used directly",
    level = DeprecationLevel.HIDDEN,
  )
  public abstract class BindsMirror private constructor() {
    @Binds
    @IntoMap
    @CallableMetadata(
      callableName = "bindRootFlowNodeFactory",
      propertyName = "",
      startOffset = 564,
      endOffset = 654,
    )
    @NodeKey(RootFlowNode::class)
    public abstract fun bindRootFlowNodeFactory3172512613_intomap(factory: RootFlowNode_AssistedFactory):
        AssistedNodeFactory<*>
  }
}
