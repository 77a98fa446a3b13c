/*
 * Extension helpers for Appyx back stacks. safeRoot sets a new root only when the element is
 * absent anywhere in the stack; removeLast removes just the top-most matching entry, or does
 * nothing without one.
 */
package io.element.android.appnav

import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.NewRoot
import com.bumble.appyx.navmodel.backstack.operation.Remove

fun <T : Any> BackStack<T>.safeRoot(element: T) {
    val containsRoot = elements.value.any { it.key.navTarget == element }
    if (containsRoot) return
    accept(NewRoot(element))
}

fun <T : Any> BackStack<T>.removeLast(element: T) {
    // Find last item from top in backstack that matches the passed element
    val backstackElement = elements.value
        .lastOrNull { it.key.navTarget == element } ?: return
    accept(Remove(backstackElement.key))
}
