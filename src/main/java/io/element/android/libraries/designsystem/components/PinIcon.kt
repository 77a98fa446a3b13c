/*
 * Draws a pin mark as a 16dp circle filled with the secondary icon colour, plus a day-and-night
 * preview.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight

/** The mark of a pinned item: a round pin head. */
@Composable
fun PinIcon(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so any padding it adds lies outside the 16dp filled
    // circle.
    Box(modifier = modifier.size(16.dp).background(ElementTheme.colors.iconSecondary, CircleShape))
}

@PreviewsDayNight
@Composable
internal fun PinIconPreview() = ElementPreview(content = PinIconSingletons.pinIcon)
