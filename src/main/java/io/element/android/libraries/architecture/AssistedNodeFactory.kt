package io.element.android.libraries.architecture

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.MapKey
import kotlin.reflect.KClass

/**
 * Builds a node of type [T] from what only the caller knows; the graph supplies the rest.
 */
fun interface AssistedNodeFactory<T : Node> {
    fun create(buildContext: BuildContext, plugins: List<Plugin>): T
}

/**
 * Map key of a node factory: the class of the node it builds.
 */
@MapKey
annotation class NodeKey(val value: KClass<out Node>)
