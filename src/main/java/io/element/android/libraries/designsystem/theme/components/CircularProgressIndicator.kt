/*
 * Wraps Material 3's circular progress indicator so it defaults to the theme's primary icon colour
 * and a 4 dp stroke, and previews that default look.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementThemedPreview

@Composable
fun CircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = ElementTheme.colors.iconPrimary,
    strokeWidth: Dp = 4.dp,
) {
    // Only modifier, colour and stroke width are passed on, with no progress value, so the spinner
    // is indeterminate.
    androidx.compose.material3.CircularProgressIndicator(modifier = modifier, color = color, strokeWidth = strokeWidth)
}

@Preview(group = "Progress Indicators")
@Composable
internal fun CircularProgressIndicatorPreview() = ElementThemedPreview { CircularProgressIndicator() }
