/*
 * Contributes the edit-profile node factory to SessionScope. It adds
 * EditUserProfileNode_AssistedFactory into a map of AssistedNodeFactory<*> keyed by the node
 * class, so code holding that map can find how to build this node from its class.
 */
package io.element.android.features.preferences.impl.user.editprofile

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
@ContributesTo(SessionScope::class)
@Origin(EditUserProfileNode::class)
interface EditUserProfileNode_Module {
  /**
   * NodeKey supplies the map key. Binding to the wildcard type lets factories for different node
   * types share one map.
   */
  @NodeKey(EditUserProfileNode::class)
  @Binds
  @IntoMap
  public fun bindEditUserProfileNodeFactory(factory: EditUserProfileNode_AssistedFactory): AssistedNodeFactory<*>

  // Mirror of the binding above
  @Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
  )
  /**
   * Repeats the binding with the same key and map annotations. The private constructor and hidden
   * deprecation stop code from instantiating or calling it.
   */
  abstract class BindsMirror private constructor() {
    @CallableMetadata(
      callableName = "bindEditUserProfileNodeFactory",
      propertyName = "",
      endOffset = 747,
      startOffset = 643,
    )
    @NodeKey(EditUserProfileNode::class)
    @Binds
    @IntoMap
    public abstract fun bindEditUserProfileNodeFactory702776610_intomap(factory: EditUserProfileNode_AssistedFactory): AssistedNodeFactory<*>
  }
}
