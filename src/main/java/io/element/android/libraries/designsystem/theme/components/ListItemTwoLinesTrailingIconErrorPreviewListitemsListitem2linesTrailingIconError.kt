/*
 * Holds a composable lambda that renders ListItemTwoLinesTrailingIconErrorPreview when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesTrailingIconErrorPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesTrailingIconErrorPreview() }
