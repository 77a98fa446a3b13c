/*
 * Holds a composable lambda that renders ListItemTwoLinesLeadingRadioButtonPreview when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesLeadingRadioButtonPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesLeadingRadioButtonPreview() }
