/*
 * Holds a composable lambda that renders ListItemTwoLinesTrailingCheckBoxErrorPreview when
 * invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesTrailingCheckBoxErrorPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesTrailingCheckBoxErrorPreview() }
