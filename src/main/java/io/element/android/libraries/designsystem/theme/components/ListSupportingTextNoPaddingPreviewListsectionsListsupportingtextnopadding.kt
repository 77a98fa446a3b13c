/*
 * Exposes ListSupportingTextNoPaddingPreview as a module-internal composable lambda, rebuilt by
 * the getter on each access.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listSupportingTextNoPaddingPreviewLambda: @Composable () -> Unit
    get() = @Composable { ListSupportingTextNoPaddingPreview() }
