/*
 * Holds reusable composable lambdas for the confirmation dialog, built in declaration order when
 * the object initialises. The content lambda feeds the preview lambda.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.DialogPreview

internal object `ComposableSingletons$ConfirmationDialogKt` {
    /**
     * Fills every text slot with fixed sample strings, and all callbacks do nothing, so no state
     * changes.
     */
    internal val confirmationDialogContent: @Composable () -> Unit = {
        ConfirmationDialogContent(
            content = "Content",
            cancelText = "Cancel",
            submitText = "OK",
            onSubmit = {},
            onCancel = {},
            title = "Title",
            checkboxText = "Disable",
            onCheckedChange = {},
        )
        Unit
    }

    /**
     * Passes the confirmationDialogContent instance above, so that lambda must stay declared
     * first.
     */
    internal val confirmationDialogContentPreview: @Composable () -> Unit = {
        DialogPreview(confirmationDialogContent)
        Unit
    }

    /**
     * Renders the whole ConfirmationDialog with the same sample strings and empty callbacks.
     */
    internal val confirmationDialog: @Composable () -> Unit = {
        ConfirmationDialog(content = "Content",
            onSubmit = {}, onCancel = {}, title = "Title", submitText = "OK",
            cancelText = "Cancel", checkboxText = "Disable",)
        Unit
    }
}
