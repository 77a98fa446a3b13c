/*
 * Builds the settings node from the caller's build context and plugins, while injection fills in
 * the presenter. The module below registers it as a node factory.
 */
package io.element.android.features.preferences.impl.threepid

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

@Origin(
    value = ThreePidSettingsNode::class,
)
@AssistedFactory
fun interface ThreePidSettingsNode_AssistedFactory : AssistedNodeFactory<ThreePidSettingsNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): ThreePidSettingsNode
}
