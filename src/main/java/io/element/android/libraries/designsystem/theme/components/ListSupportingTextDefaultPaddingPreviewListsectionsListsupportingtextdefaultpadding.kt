/*
 * Exposes ListSupportingTextDefaultPaddingPreview as a module-internal composable lambda, rebuilt
 * by the getter each read.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listSupportingTextDefaultPaddingPreviewLambda: @Composable () -> Unit
    get() = @Composable { ListSupportingTextDefaultPaddingPreview() }
