package io.element.android.libraries.architecture

import com.bumble.appyx.core.node.Node

/**
 * Something that owns a dependency graph: the root node (app graph) or a flow node (session or
 * room graph).
 */
interface DependencyInjectionGraphOwner {
    val graph: Any
}

inline fun <reified T : Any> Node.bindings(): T = bindings(T::class.java)

/**
 * The graph of the nearest owner whose graph is a [klass]: this node, then its ancestors.
 */
fun <T : Any> Node.bindings(klass: Class<T>): T {
    var node: Node? = this
    while (node != null) {
        val graph = (node as? DependencyInjectionGraphOwner)?.graph
        if (klass.isInstance(graph)) return klass.cast(graph)!!
        node = node.parent
    }
    error("No graph of type ${klass.name} above ${this::class.java.name}")
}
