/*
 * Holds a composable lambda that renders ListItemTwoLinesSimpleErrorPreview when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesSimpleErrorPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesSimpleErrorPreview() }
