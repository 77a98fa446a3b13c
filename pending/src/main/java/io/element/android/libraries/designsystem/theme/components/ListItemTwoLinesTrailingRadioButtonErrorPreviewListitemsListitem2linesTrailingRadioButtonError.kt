package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

/**
 * Invoke from a composable scope; internal keeps the wrapper within this module.
 */
internal val listItemTwoLinesTrailingRadioButtonErrorPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesTrailingRadioButtonErrorPreview() }
