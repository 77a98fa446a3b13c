/*
 * Holds a composable lambda that renders ListItemTwoLinesTrailingIconPreview when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesTrailingIconPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesTrailingIconPreview() }
