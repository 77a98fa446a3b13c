/*
 * Holds one object-level composable lambda that calls TextDarkPreview, built once and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextDarkPreviewTextTextDarkPreviewKt {
    val textDarkPreview: @Composable () -> Unit =
        @Composable {
            TextDarkPreview()
        }
}
