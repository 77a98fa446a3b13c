/*
 * Holds a composable lambda that renders ListItemTwoLinesLeadingSwitchPreview when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesLeadingSwitchPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesLeadingSwitchPreview() }
