/*
 * Pairs light and dark semantic color sets so theming can choose either one, and the default pairs
 * the generated compound light and dark palettes.
 */
package io.element.android.compound.colors

import androidx.compose.runtime.Immutable
import io.element.android.compound.tokens.generated.SemanticColors
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight

@Immutable
public data class SemanticColorsLightDark(
    val light: SemanticColors,
    val dark: SemanticColors,
) {
    public companion object {
        public val default: SemanticColorsLightDark =
            SemanticColorsLightDark(compoundColorsLight, compoundColorsDark)
    }
}
