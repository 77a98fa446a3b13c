/*
 * Holds two object-level composable lambdas, each calling ContentToPreview with no arguments, so
 * callers reuse them instead of building new ones.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextFieldKt {
    val contentToPreviewLight: @Composable () -> Unit =
        @Composable {
            ContentToPreview()
        }

    val contentToPreviewDark: @Composable () -> Unit =
        @Composable {
            ContentToPreview()
        }
}
