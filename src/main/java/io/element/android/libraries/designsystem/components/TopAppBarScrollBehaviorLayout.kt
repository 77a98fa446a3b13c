/*
 * Wraps content in a Box whose custom layout follows a Material 3 top app bar's scroll state, so
 * the content collapses in step with the bar.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import kotlin.math.roundToInt

/**
 * Lays [content] out under a top app bar so that it scrolls away with the bar: its height shrinks
 * by the bar's collapsed offset.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBarScrollBehaviorLayout(
    scrollBehavior: TopAppBarScrollBehavior,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Transparent,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
            .background(containerColor)
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                // heightOffset is zero when the bar is expanded and negative as it collapses. For
                // a 200px child and an offset of -50.4 the height is 149.6, rounded to 150. The
                // clamp at 0 keeps a collapse larger than the child from giving a negative size.
                val height = (placeable.height + scrollBehavior.state.heightOffset).roundToInt().coerceAtLeast(0)
                layout(placeable.width, height) {
                    // Placing at height - placeable.height (here -50) keeps the child's bottom
                    // edge fixed and slides its top out of the shrunken bounds.
                    placeable.place(0, height - placeable.height)
                }
            },
    ) {
        content()
    }
}
