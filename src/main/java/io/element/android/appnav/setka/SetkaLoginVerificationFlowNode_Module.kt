/*
 * Adds the node's assisted factory, keyed by the node class, to the session-scoped map of
 * AssistedNodeFactory bindings, so the node can be built by looking up its class.
 */
package io.element.android.appnav.setka

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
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
@Origin(value = SetkaLoginVerificationFlowNode::class)
public interface SetkaLoginVerificationFlowNode_Module {
  @Deprecated(
    message = "This synthesized declaration should not be used directly",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * DeprecationLevel.HIDDEN keeps this class out of reach of source code, so only the DI framework
   * refers to it.
   */
  public abstract class BindsMirror private constructor() {
    @Binds
    @IntoMap
    @NodeKey(value = SetkaLoginVerificationFlowNode::class)
    @CallableMetadata(
      propertyName = "",
      callableName = "bindSetkaLoginVerificationFlowNodeFactory",
      startOffset = 644,
      endOffset = 770,
    )
    public abstract fun bindSetkaLoginVerificationFlowNodeFactory238630085_intomap(factory:
        SetkaLoginVerificationFlowNode_AssistedFactory): AssistedNodeFactory<*>
  }

  /**
   * The concrete factory is bound as AssistedNodeFactory<*>, so every entry in the map shares one
   * value type; the NodeKey is the map key.
   */
  @Binds
  @IntoMap
  @NodeKey(value = SetkaLoginVerificationFlowNode::class)
  public fun bindSetkaLoginVerificationFlowNodeFactory(factory:
      SetkaLoginVerificationFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
