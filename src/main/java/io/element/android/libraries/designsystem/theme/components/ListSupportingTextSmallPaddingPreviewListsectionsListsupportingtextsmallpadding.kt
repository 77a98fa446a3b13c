/*
 * Wraps ListSupportingTextSmallPaddingPreview in a composable lambda, which the getter creates
 * anew on every read.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listSupportingTextSmallPaddingPreviewLambda: @Composable () -> Unit
    get() = @Composable { ListSupportingTextSmallPaddingPreview() }
