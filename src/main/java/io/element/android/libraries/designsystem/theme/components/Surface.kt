/*
 * Wraps Material 3's Surface with a rectangle shape, the canvas background and primary text colour
 * as defaults, and previews a ready-made sample through ElementPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = ElementTheme.colors.bgCanvasDefault,
    contentColor: Color = ElementTheme.colors.textPrimary,
    border: BorderStroke? = null,
    content: @Composable () -> Unit,
) {
    // contentColor becomes the default colour for text and icons inside content. A custom color
    // should therefore come with a matching contentColor to stay readable.
    androidx.compose.material3.Surface(
        modifier = modifier,
        shape = shape,
        color = color,
        contentColor = contentColor,
        border = border,
        content = content,
    )
}

@PreviewsDayNight
@Composable
internal fun SurfacePreview() = ElementPreview(content = ComposableSingletonsSurfaceKt.surfaceSample)
