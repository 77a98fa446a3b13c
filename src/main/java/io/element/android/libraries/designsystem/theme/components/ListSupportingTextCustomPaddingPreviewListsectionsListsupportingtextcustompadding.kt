/*
 * Wraps ListSupportingTextCustomPaddingPreview in a composable lambda, which the getter creates
 * anew on each access.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listSupportingTextCustomPaddingPreviewLambda: @Composable () -> Unit
    get() = @Composable { ListSupportingTextCustomPaddingPreview() }
