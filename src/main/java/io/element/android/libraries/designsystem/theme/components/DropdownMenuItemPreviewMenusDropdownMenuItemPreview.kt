@file:Suppress("ktlint:standard:filename", "ktlint:standard:package-name")

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

// Composable entry point rendering the dropdown menu item preview.
internal val dropdownMenuItemPreviewComponent: @Composable () -> Unit = {
    DropdownMenuItemPreview()
}
