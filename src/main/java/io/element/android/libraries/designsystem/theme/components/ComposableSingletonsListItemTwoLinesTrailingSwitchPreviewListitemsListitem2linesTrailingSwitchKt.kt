/*
 * Stores one composable lambda that calls ListItemTwoLinesTrailingSwitchPreview on each
 * invocation, so the same instance can be reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ListItemTwoLinesTrailingSwitchPreviewListitemsListitem2linesTrailingSwitchKt` {
    internal val listItemTwoLinesTrailingSwitchPreview: @Composable () -> Unit = {
        ListItemTwoLinesTrailingSwitchPreview()
    }
}
