/*
 * Draws a filled circle in the critical icon colour, 8 dp across unless the caller passes another
 * size.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/** A small red dot that marks something new. */
@Composable
fun RedIndicatorAtom(modifier: Modifier = Modifier, size: Dp = 8.dp) {
    // CircleShape clips the background, so the square of the given size shows as a round dot.
    Box(modifier = modifier.size(size).background(ElementTheme.colors.iconCriticalPrimary, CircleShape))
}
