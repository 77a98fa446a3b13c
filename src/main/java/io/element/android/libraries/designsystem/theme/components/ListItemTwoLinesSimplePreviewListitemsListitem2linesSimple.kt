/*
 * Holds a composable lambda that renders ListItemTwoLinesSimplePreview when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesSimplePreviewLambda: @Composable () -> Unit = { ListItemTwoLinesSimplePreview() }
