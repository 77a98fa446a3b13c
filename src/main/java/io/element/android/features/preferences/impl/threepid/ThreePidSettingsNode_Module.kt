/*
 * Registers the settings node's factory in the session-scoped map of node factories, keyed by the
 * node class.
 */
package io.element.android.features.preferences.impl.threepid

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@Origin(
    value = ThreePidSettingsNode::class,
)
@BindingContainer
@ContributesTo(SessionScope::class)
interface ThreePidSettingsNode_Module {
    @Binds
    @IntoMap
    @NodeKey(ThreePidSettingsNode::class)
    fun bindThreePidSettingsNodeFactory(factory: ThreePidSettingsNode_AssistedFactory): AssistedNodeFactory<*>
}
