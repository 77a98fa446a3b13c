/*
 * Stores one composable lambda that calls ListItemTwoLinesTrailingRadioButtonPreview each time it
 * is invoked, so the same instance can be reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ListItemTwoLinesTrailingRadioButtonPreviewListitemsListitem2linesTrailingRadioButtonKt` {
    internal val listItemTwoLinesTrailingRadioButtonPreview: @Composable () -> Unit = {
        ListItemTwoLinesTrailingRadioButtonPreview()
    }
}
