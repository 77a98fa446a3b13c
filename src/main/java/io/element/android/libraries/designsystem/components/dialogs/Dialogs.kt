/*
 * Provides the app's dialogs: a one-button alert, an error alert, a confirmation with an optional
 * checkbox, and an unsaved-changes prompt. AlertDialog and SaveChangesDialog use the Material 3
 * AlertDialog directly, while ConfirmationDialog opens a plain Dialog window around
 * ConfirmationDialogContent. That content and AlertDialogContent both draw through DialogContent,
 * the shared card, and can also be shown inline, which is how the previews render them. The
 * default texts are read from string resources during composition, so callers pass their own only
 * to override them.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import io.element.android.libraries.designsystem.components.LabelledCheckbox
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Surface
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
    // The OK button calls onDismissRequest, so confirming and dismissing by back press or outside
    // tap reach the same callback.
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TextButton(text = submitText, onClick = onDismissRequest) },
        title = title?.let { { Text(it, style = ElementTheme.typography.fontHeadingMdBold) } },
        text = { Text(content) },
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}

/**
 * The same alert with the generic error title by default; onSubmit serves both the OK button and
 * dismissal.
 */
@Composable
fun ErrorDialog(
    content: String,
    onSubmit: () -> Unit,
    title: String = stringResource(CommonStrings.dialog_title_error),
) = AlertDialog(content = content, onDismissRequest = onSubmit, title = title)

/**
 * A dialog with a title, a content, a confirm and a cancel button, and a checkbox when
 * [checkboxText] is given.
 */
@Composable
fun ConfirmationDialog(
    content: String,
    onSubmit: () -> Unit,
    onCancel: () -> Unit,
    title: String? = null,
    submitText: String = stringResource(CommonStrings.action_ok),
    cancelText: String = stringResource(CommonStrings.action_cancel),
    checkboxText: String? = null,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // Back presses and taps outside go to onCancel, the same as the cancel button.
    Dialog(onDismissRequest = onCancel) {
        ConfirmationDialogContent(content, onSubmit, onCancel, title, submitText, cancelText, checkboxText, onCheckedChange)
    }
}

/** The inside of [AlertDialog], drawn in place. */
@Composable
fun AlertDialogContent(
    content: String,
    onSubmit: () -> Unit,
    title: String? = null,
    submitText: String = stringResource(CommonStrings.action_ok),
) = DialogContent(title = title, content = content, submitText = submitText, onSubmit = onSubmit)

/** The inside of [ConfirmationDialog], drawn in place. */
@Composable
fun ConfirmationDialogContent(
    content: String,
    onSubmit: () -> Unit,
    onCancel: () -> Unit,
    title: String? = null,
    submitText: String = stringResource(CommonStrings.action_ok),
    cancelText: String = stringResource(CommonStrings.action_cancel),
    checkboxText: String? = null,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // The checkbox state lives here and starts unchecked each time the content enters composition;
    // the caller learns of changes only through onCheckedChange.
    var checked by remember { mutableStateOf(false) }
    // When checkboxText is null, extra is null and no checkbox row is drawn. Otherwise each toggle
    // updates the local state first and then notifies the caller.
    DialogContent(
        title = title,
        content = content,
        submitText = submitText,
        onSubmit = onSubmit,
        cancelText = cancelText,
        onCancel = onCancel,
        extra = checkboxText?.let { text ->
            { LabelledCheckbox(checked = checked, onCheckedChange = { checked = it; onCheckedChange(it) }, label = text) }
        },
    )
}

/**
 * A dialog's card: an optional icon and title, the content, an optional extra row, then the
 * buttons (third, cancel, submit) at the end.
 */
@Composable
internal fun DialogContent(
    content: String,
    submitText: String,
    onSubmit: () -> Unit,
    title: String? = null,
    icon: ImageVector? = null,
    cancelText: String? = null,
    onCancel: () -> Unit = {},
    thirdButtonText: String? = null,
    destructiveSubmit: Boolean = false,
    extra: (@Composable () -> Unit)? = null,
) {
    // A card with 28dp corners in the canvas colour, padded by 24dp, with 16dp between its
    // elements.
    Surface(shape = RoundedCornerShape(28.dp), color = ElementTheme.colors.bgCanvasDefault) {
        Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Each optional part is skipped when null, so a dialog with only content and a submit
            // text shows one text and one button.
            if (icon != null) Icon(imageVector = icon, contentDescription = null, tint = ElementTheme.colors.iconSecondary)
            if (title != null) Text(title, style = ElementTheme.typography.fontHeadingMdBold)
            Text(content, color = ElementTheme.colors.textSecondary)
            extra?.invoke()
            // Arrangement.End packs the buttons at the end of the row in source order (third,
            // cancel, submit), so submit sits at the far end.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Both the third button and the cancel button call onCancel; only the submit
                // button reaches onSubmit, and only it can take the destructive style.
                if (thirdButtonText != null) TextButton(text = thirdButtonText, onClick = onCancel)
                if (cancelText != null) TextButton(text = cancelText, onClick = onCancel)
                TextButton(text = submitText, onClick = onSubmit, destructive = destructiveSubmit)
            }
        }
    }
}

@PreviewsDayNight
@Composable
internal fun AlertDialogContentPreview() = ElementPreview(content = `ComposableSingletons$AlertDialogKt`.alertDialogContentPreview)

@PreviewsDayNight
@Composable
internal fun AlertDialogPreview() = ElementPreview(content = `ComposableSingletons$AlertDialogKt`.alertDialog)

@PreviewsDayNight
@Composable
internal fun ConfirmationDialogContentPreview() = ElementPreview(content = `ComposableSingletons$ConfirmationDialogKt`.confirmationDialogContentPreview)

@PreviewsDayNight
@Composable
internal fun ConfirmationDialogPreview() = ElementPreview(content = `ComposableSingletons$ConfirmationDialogKt`.confirmationDialog)

/**
 * Asks whether to save the changes before leaving.
 */
@Composable
fun SaveChangesDialog(
    onSaveChanges: () -> Unit,
    onDiscardChanges: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Save sits in the confirm slot and discard in the dismiss slot. Back presses and outside taps
    // call onDismiss, which is kept apart from discarding the changes.
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(text = stringResource(CommonStrings.action_save), onClick = onSaveChanges) },
        dismissButton = { TextButton(text = stringResource(CommonStrings.action_discard), onClick = onDiscardChanges) },
        title = { Text(stringResource(CommonStrings.dialog_unsaved_changes_title), style = ElementTheme.typography.fontHeadingMdBold) },
        text = { Text(stringResource(CommonStrings.dialog_unsaved_changes_description_android)) },
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}
