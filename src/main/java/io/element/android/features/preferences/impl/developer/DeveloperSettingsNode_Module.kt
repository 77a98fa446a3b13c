/*
 * Registers the assisted factory for DeveloperSettingsNode in the session-scoped graph. It becomes
 * one entry in a map of AssistedNodeFactory values keyed by node class, so code holding that map
 * can look up and build this node.
 */
package io.element.android.features.preferences.impl.developer

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

/**
 * `@BindingContainer @ContributesTo` for [DeveloperSettingsNode].
 * This contribution binds the [AssistedNodeFactory] to a multibinding.
 */
@BindingContainer
@ContributesTo(scope = SessionScope::class)
@Origin(value = DeveloperSettingsNode::class)
interface DeveloperSettingsNode_Module {
  /**
   * The star projection lets factories for different node types share one map value type.
   */
  @Binds
  @IntoMap
  @NodeKey(value = DeveloperSettingsNode::class)
  fun bindDeveloperSettingsNodeFactory(factory: DeveloperSettingsNode_AssistedFactory):
      AssistedNodeFactory<*>
}
