/*
 * Wraps ListSupportingTextLargePaddingPreview in a no-argument composable lambda, which the getter
 * creates anew on every read.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listSupportingTextLargePaddingPreviewLambda: @Composable () -> Unit
    get() = @Composable { ListSupportingTextLargePaddingPreview() }
