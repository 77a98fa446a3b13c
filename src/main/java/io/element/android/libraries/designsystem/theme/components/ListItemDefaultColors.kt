/*
 * Maps Element theme color tokens onto Material 3 list item color slots. Each getter reads
 * ElementTheme when it is called, so the colors follow the active theme and can only be read from
 * composable code.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.material3.ListItemColors
import androidx.compose.material3.ListItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import io.element.android.compound.theme.ElementTheme

object ListItemDefaultColors {
    val headline: Color @Composable get() = ElementTheme.colors.textPrimary
    val headlineDisabled: Color @Composable get() = ElementTheme.colors.textDisabled
    val supportingText: Color @Composable get() = ElementTheme.materialColors.onSurfaceVariant
    val leadingIcon: Color @Composable get() = ElementTheme.colors.iconSecondary
    val trailingIcon: Color @Composable get() = ElementTheme.colors.iconPrimary
    val iconDisabled: Color @Composable get() = ElementTheme.colors.iconDisabled

    /**
     * Built anew on every read. One disabled icon color serves both the leading and trailing
     * icons. Slots not passed here, such as the container color, keep the ListItemDefaults values.
     */
    val colors: ListItemColors @Composable get() = ListItemDefaults.colors(
        headlineColor = headline,
        leadingIconColor = leadingIcon,
        supportingColor = supportingText,
        trailingIconColor = trailingIcon,
        disabledHeadlineColor = headlineDisabled,
        disabledLeadingIconColor = iconDisabled,
        disabledTrailingIconColor = iconDisabled,
    )
}
