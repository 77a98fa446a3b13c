/*
 * Registers the PIN unlock node's factory in the session-scoped map of node factories, keyed by
 * PinUnlockNode's class. Code that looks up a factory by node class can then build this node
 * without knowing its concrete factory type.
 */
package io.element.android.features.lockscreen.impl.unlock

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

@Origin(value = PinUnlockNode::class)
@ContributesTo(
  scope = SessionScope::class,
)
@BindingContainer
public interface PinUnlockNode_Module {
  @Deprecated(message = "This synthesized declaration should not be used directly", level =
      DeprecationLevel.HIDDEN)
  /**
   * Hidden from callers, this class repeats the binding below together with metadata that names
   * bindPinUnlockNodeFactory.
   */
  public abstract class BindsMirror private constructor() {
    @Binds
    @IntoMap
    @CallableMetadata(
      propertyName = "",
      callableName = "bindPinUnlockNodeFactory",
      startOffset = 614,
      endOffset = 706
    )
    @NodeKey(PinUnlockNode::class)
    public abstract fun bindPinUnlockNodeFactory3770147028_intomap(factory:
        PinUnlockNode_AssistedFactory): AssistedNodeFactory<*>
  }

  /**
   * The binding has no body and only exposes the factory as AssistedNodeFactory<*>, so factories
   * for different node types can share one map.
   */
  @Binds
  @IntoMap
  @NodeKey(PinUnlockNode::class)
  public fun bindPinUnlockNodeFactory(factory: PinUnlockNode_AssistedFactory):
      AssistedNodeFactory<*>
}
