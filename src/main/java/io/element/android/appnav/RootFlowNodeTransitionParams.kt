/*
 * Returns a remembered lambda that converts the stored pixel size into Appyx transition bounds in
 * dp by dividing by the screen density. For example, 1080 px at density 2.75 gives about 392.7 dp.
 * The density value is captured at the first composition.
 */
package io.element.android.appnav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.bumble.appyx.core.navigation.transition.TransitionBounds
import com.bumble.appyx.core.navigation.transition.TransitionParams

@Composable
internal fun RootFlowNodeTransitionParams(transitionBounds: MutableState<IntSize>): () -> TransitionParams {
    val localDensity = LocalDensity.current.density
    return remember {
        {
            TransitionParams(
                TransitionBounds(
                    (transitionBounds.value.width / localDensity).dp,
                    (transitionBounds.value.height / localDensity).dp,
                ),
            )
        }
    }
}
