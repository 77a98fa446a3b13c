/*
 * Adds to the session scope a map entry, keyed by ForwardMessagesNode's class, whose value is its
 * assisted factory; the entry point looks it up by that class.
 */
package io.element.android.features.forward.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@BindingContainer
@Origin(ForwardMessagesNode::class)
@ContributesTo(SessionScope::class)
public fun interface ForwardMessagesNode_Module {
  /**
   * The factory is exposed as AssistedNodeFactory<*> so that factories for different node types
   * can share one map.
   */
  @IntoMap
  @NodeKey(ForwardMessagesNode::class)
  @Binds
  public fun bindForwardMessagesNodeFactory(factory: ForwardMessagesNode_AssistedFactory): AssistedNodeFactory<*>
}
