/*
 * Holds a composable lambda that renders ListItemTwoLinesTrailingCheckBoxPreview when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesTrailingCheckBoxPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesTrailingCheckBoxPreview() }
