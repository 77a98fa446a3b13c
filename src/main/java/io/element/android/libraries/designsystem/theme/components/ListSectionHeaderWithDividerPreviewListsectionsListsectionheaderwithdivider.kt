/*
 * Exposes ListSectionHeaderWithDividerPreview as a no-argument composable lambda, built afresh by
 * the getter on every read.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listSectionHeaderWithDividerPreviewLambda: @Composable () -> Unit
    get() = @Composable { ListSectionHeaderWithDividerPreview() }
