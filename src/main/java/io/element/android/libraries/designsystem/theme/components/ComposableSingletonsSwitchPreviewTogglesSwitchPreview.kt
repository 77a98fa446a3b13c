/*
 * Holds one object-level composable lambda that calls SwitchPreview, created once and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsSwitchPreviewTogglesSwitchPreviewKt {
    val switchPreview: @Composable () -> Unit = @Composable {
        SwitchPreview()
    }
}
