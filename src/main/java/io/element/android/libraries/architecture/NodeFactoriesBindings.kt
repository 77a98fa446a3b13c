package io.element.android.libraries.architecture

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import kotlin.reflect.KClass

/**
 * A graph that holds node factories, keyed by the class of the node each one builds.
 */
interface NodeFactoriesBindings {
    fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>>
}

fun <N : Node> NodeFactoriesBindings.createNode(
    nodeClass: KClass<N>,
    buildContext: BuildContext,
    plugins: List<Plugin> = emptyList(),
): N {
    val factory = nodeFactories()[nodeClass] ?: error("No factory for ${nodeClass.qualifiedName}")
    @Suppress("UNCHECKED_CAST")
    return (factory as AssistedNodeFactory<N>).create(buildContext, plugins)
}

/**
 * Builds a child node through the factories of the nearest graph (see [bindings]).
 */
inline fun <reified N : Node> Node.createNode(
    buildContext: BuildContext,
    plugins: List<Plugin> = emptyList(),
): N = bindings<NodeFactoriesBindings>().createNode(N::class, buildContext, plugins)
