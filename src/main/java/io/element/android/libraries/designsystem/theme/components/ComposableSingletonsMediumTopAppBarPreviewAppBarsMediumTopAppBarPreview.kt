/*
 * Exposes the medium top app bar preview as one shared, static composable lambda.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

object ComposableSingletonsMediumTopAppBarPreviewAppBarsMediumTopAppBarPreview {
    @JvmField
    val mediumTopAppBarPreview: @Composable () -> Unit = { MediumTopAppBarPreview() }
}
