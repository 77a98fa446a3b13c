/*
 * Registers the node's assisted factory in the session-scoped multibinding map, keyed by
 * ChangePhoneNumberNode's class, so code holding that map can create this node by its class
 * without depending on the concrete factory type.
 */
package io.element.android.features.preferences.impl.user.changephone

import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin

import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@ContributesTo(SessionScope::class)
@BindingContainer
@Origin(ChangePhoneNumberNode::class)
public interface ChangePhoneNumberNode_Module {
  @Binds
  @IntoMap
  @NodeKey(ChangePhoneNumberNode::class)
  public fun bindChangePhoneNumberNodeFactory(factory: ChangePhoneNumberNode_AssistedFactory): AssistedNodeFactory<*>
}
