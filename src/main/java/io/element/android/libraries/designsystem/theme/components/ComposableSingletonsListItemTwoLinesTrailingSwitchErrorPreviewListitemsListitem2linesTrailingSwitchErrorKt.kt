/*
 * Stores one composable lambda that calls ListItemTwoLinesTrailingSwitchErrorPreview each time it
 * is invoked, so the same instance can be reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ListItemTwoLinesTrailingSwitchErrorPreviewListitemsListitem2linesTrailingSwitchErrorKt` {
    internal val listItemTwoLinesTrailingSwitchErrorPreview: @Composable () -> Unit = {
        ListItemTwoLinesTrailingSwitchErrorPreview()
    }
}
