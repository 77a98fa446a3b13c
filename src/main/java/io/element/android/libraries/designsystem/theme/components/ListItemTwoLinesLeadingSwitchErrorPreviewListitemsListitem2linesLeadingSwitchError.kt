/*
 * Holds a composable lambda that renders ListItemTwoLinesLeadingSwitchErrorPreview when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesLeadingSwitchErrorPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesLeadingSwitchErrorPreview() }
