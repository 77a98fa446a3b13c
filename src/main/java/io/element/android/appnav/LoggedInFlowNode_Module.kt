/*
 * Registers the LoggedInFlowNode factory into the session-scoped map of AssistedNodeFactory
 * entries, keyed by the node class.
 */
package io.element.android.appnav

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

/** Binding Module for [LoggedInFlowNode]. */
@BindingContainer
@ContributesTo(scope = SessionScope::class)
@Origin(value = LoggedInFlowNode::class)
interface LoggedInFlowNode_Module {
  /**
   * Binds declares the given factory itself as the map value under the LoggedInFlowNode key, so no
   * new object is built for the entry.
   */
  @Binds
  @NodeKey(value = LoggedInFlowNode::class)
  @IntoMap
  fun bindLoggedInFlowNodeFactory(factory: LoggedInFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
