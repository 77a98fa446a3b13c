/*
 * Registers the NotLoggedInFlowNode factory in the app-scoped AssistedNodeFactory map, keyed by
 * the node class.
 */
package io.element.android.appnav

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey

/** Binding Module for [NotLoggedInFlowNode]. */
@BindingContainer
@ContributesTo(scope = AppScope::class)
@Origin(value = NotLoggedInFlowNode::class)
interface NotLoggedInFlowNode_Module {
  /**
   * Binds reuses the passed factory as the map value for the NotLoggedInFlowNode key rather than
   * constructing a separate instance.
   */
  @Binds
  @NodeKey(value = NotLoggedInFlowNode::class)
  @IntoMap
  fun bindNotLoggedInFlowNodeFactory(factory: NotLoggedInFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
