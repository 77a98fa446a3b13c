/*
 * Maps each list item style to the colors for its headline, supporting text and icons, taken from
 * ListItemDefaultColors or the ElementTheme palette. Default and Primary share text colors and
 * differ only in icon color. Destructive uses critical colors throughout.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import io.element.android.compound.theme.ElementTheme

sealed interface ListItemStyle {
    data object Default : ListItemStyle
    data object Primary : ListItemStyle
    data object Destructive : ListItemStyle

    /**
     * Each when has no else branch, so adding a style to this sealed interface will not compile
     * until all four color functions handle it.
     */
    @Composable
    fun headlineColor() = when (this) {
        Default -> ListItemDefaultColors.headline
        Primary -> ListItemDefaultColors.headline
        Destructive -> ElementTheme.colors.textCriticalPrimary
    }

    @Composable
    fun supportingTextColor() = when (this) {
        Default -> ListItemDefaultColors.supportingText
        Primary -> ListItemDefaultColors.supportingText
        // Supporting text keeps the headline's critical hue but at alpha 0.8, so it draws lighter
        // than the headline.
        Destructive -> ElementTheme.colors.textCriticalPrimary.copy(alpha = 0.8f)
    }

    @Composable
    fun leadingIconColor() = when (this) {
        Default -> ListItemDefaultColors.leadingIcon
        Primary -> ElementTheme.colors.iconPrimary
        Destructive -> ElementTheme.colors.iconCriticalPrimary
    }

    @Composable
    fun trailingIconColor() = when (this) {
        Default -> ListItemDefaultColors.trailingIcon
        Primary -> ElementTheme.colors.iconPrimary
        Destructive -> ElementTheme.colors.iconCriticalPrimary
    }
}
