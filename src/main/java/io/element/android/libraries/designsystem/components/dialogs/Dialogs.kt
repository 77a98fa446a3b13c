package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * A dialog with a title, a content and one OK button.
 */
@Composable
fun AlertDialog(
    content: String,
    onDismissRequest: () -> Unit,
    title: String? = null,
    submitText: String = stringResource(CommonStrings.action_ok),
) {
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TextButton(text = submitText, onClick = onDismissRequest) },
        title = title?.let { { Text(it, style = ElementTheme.typography.fontHeadingMdBold) } },
        text = { Text(content) },
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}

@Composable
fun ErrorDialog(
    content: String,
    onSubmit: () -> Unit,
    title: String = stringResource(CommonStrings.dialog_title_error),
) = AlertDialog(content = content, onDismissRequest = onSubmit, title = title)

/**
 * A dialog with a title, a content and a confirm and a dismiss button.
 */
@Composable
fun ConfirmationDialog(
    content: String,
    onSubmitClick: () -> Unit,
    onDismiss: () -> Unit,
    title: String? = null,
    submitText: String = stringResource(CommonStrings.action_ok),
    cancelText: String = stringResource(CommonStrings.action_cancel),
    destructiveSubmit: Boolean = false,
) {
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(text = submitText, onClick = onSubmitClick, destructive = destructiveSubmit) },
        dismissButton = { TextButton(text = cancelText, onClick = onDismiss) },
        title = title?.let { { Text(it, style = ElementTheme.typography.fontHeadingMdBold) } },
        text = { Text(content) },
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}

/**
 * Asks whether to save the changes before leaving.
 */
@Composable
fun SaveChangesDialog(
    onSaveChanges: () -> Unit,
    onDiscardChanges: () -> Unit,
    onDismiss: () -> Unit,
) {
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(text = stringResource(CommonStrings.action_save), onClick = onSaveChanges) },
        dismissButton = { TextButton(text = stringResource(CommonStrings.action_discard), onClick = onDiscardChanges) },
        title = { Text(stringResource(CommonStrings.dialog_unsaved_changes_title), style = ElementTheme.typography.fontHeadingMdBold) },
        text = { Text(stringResource(CommonStrings.dialog_unsaved_changes_description_android)) },
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}
