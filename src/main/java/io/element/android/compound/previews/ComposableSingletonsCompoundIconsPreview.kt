/*
 * Stores composable lambdas that render IconsCompoundPreview, with one lambda running the Rtl
 * variant under a right-to-left layout direction.
 */
package io.element.android.compound.previews

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

internal object ComposableSingletonsCompoundIconsPreview {
    val iconsPreview: @Composable (() -> Unit) = @Composable {
        IconsCompoundPreview()
    }


    val iconsRtlPreview: @Composable (() -> Unit) = @Composable {
        IconsCompoundPreview("Compound Icons Rtl")
    }


    /**
     * Everything composed inside this provider reads LocalLayoutDirection as Rtl, so
     * iconsRtlPreview lays out right to left without changing its own code.
     */
    val rtlLayoutPreview: @Composable (() -> Unit) = @Composable {
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Rtl
        ) {
            iconsRtlPreview()
        }
    }


    val iconsPreviewSecond: @Composable (() -> Unit) = @Composable {
        IconsCompoundPreview()
    }

}
