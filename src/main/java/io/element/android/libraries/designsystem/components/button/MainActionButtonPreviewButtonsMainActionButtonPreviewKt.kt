/*
 * Registers the MainActionButtonPreview composable in the Showkase component browser, listed under
 * the "Buttons" group.
 */
package io.element.android.libraries.designsystem.components.button

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The lambda renders the preview only when the browser displays this entry.
 */
val MainActionButtonPreviewButtonsMainActionButtonPreview = ShowkaseBrowserComponent("io.element.android.libraries.designsystem.components.button_MainActionButtonPreview_null_Buttons_MainActionButtonPreview_0_null", "Buttons", "MainActionButtonPreview", "", { MainActionButtonPreview() }, null)
