/*
 * Assisted factory for CustomizationNode: callers pass only the BuildContext and plugins, and
 * Metro supplies the implementation and the presenter argument.
 */
package io.element.android.features.preferences.impl.customization

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(value = CustomizationNode::class)
fun interface CustomizationNode_AssistedFactory : AssistedNodeFactory<CustomizationNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): CustomizationNode
}
