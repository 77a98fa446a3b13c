package io.element.android.annotations

import kotlin.reflect.KClass

/**
 * Marks a node whose factory is contributed to the node-factory map of the graph of [scope].
 */
@Target(AnnotationTarget.CLASS)
annotation class ContributesNode(val scope: KClass<*>)
