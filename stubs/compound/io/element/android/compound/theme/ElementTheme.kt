// Stand-in for the Compound theme (a library of the app's maker that is not used here): hands the
// plain tokens of this folder to the app through composition locals and Material 3.
package io.element.android.compound.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import io.element.android.compound.tokens.generated.SemanticColors
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight

private val LocalCompoundColors = staticCompositionLocalOf { compoundColorsLight }

object ElementTheme {
    val colors: SemanticColors
        @Composable get() = LocalCompoundColors.current

    val materialColors: ColorScheme
        @Composable get() = MaterialTheme.colorScheme

    val typography: TypographyTokens
        get() = TypographyTokens

    val isLightTheme: Boolean
        @Composable get() = colors.isLight
}

@Composable
fun ElementTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    compoundLight: SemanticColors = compoundColorsLight,
    compoundDark: SemanticColors = compoundColorsDark,
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) compoundDark else compoundLight
    val materialColors = if (darkTheme) {
        darkColorScheme(primary = colors.textPrimary, background = colors.bgCanvasDefault, surface = colors.bgCanvasDefault)
    } else {
        lightColorScheme(primary = colors.textPrimary, background = colors.bgCanvasDefault, surface = colors.bgCanvasDefault)
    }
    CompositionLocalProvider(LocalCompoundColors provides colors) {
        MaterialTheme(colorScheme = materialColors, content = content)
    }
}
