/*
 * Returns a remembered size-change callback that writes each measured pixel size into
 * transitionBounds, keeping one lambda across recompositions.
 */
package io.element.android.appnav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.IntSize

@Composable
internal fun RootFlowNodeTransitionBounds(transitionBounds: MutableState<IntSize>): (IntSize) -> Unit {
    return remember {
        {
            transitionBounds.value = it
        }
    }
}
