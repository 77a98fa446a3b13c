/*
 * Lets dialog layouts be checked in previews by drawing a dialog's content inline, padded by 16
 * dp, instead of opening a dialog window. Each dialog preview wraps one DialogContent call in
 * DialogPreview inside ElementThemedPreview, and varies only which of title, icon, cancel, third
 * or destructive button it passes. The text shown in the dialogs comes from two private constants,
 * so the previews differ only in layout options. A separate sample of two texts and an editable
 * text field is kept here for use by other previews.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.dialogs.DialogContent
import io.element.android.libraries.designsystem.preview.ElementThemedPreview

/**
 * Shows a dialog's content in place, for previews, where a real dialog window cannot open.
 */
@Composable
fun DialogPreview(content: @Composable () -> Unit) {
    // The padding stands in for the space a dialog window would leave around its content.
    Box(modifier = Modifier.padding(16.dp)) {
        content()
    }
}

/** Sample texts and a text field, shown by the text, text field and bottom sheet previews. */
@Composable
internal fun ContentToPreview() {
    // Remembering the value keeps typed text across recompositions; with a plain local, each
    // keystroke would recompose and reset the field to its start value.
    var value by remember { mutableStateOf("Text field") }
    // Children are spaced 8 dp apart, and the whole column is inset 16 dp on every side.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = "Heading", style = ElementTheme.typography.fontHeadingMdBold)
        Text(text = "Body text", color = ElementTheme.colors.textSecondary)
        TextField(value = value, onValueChange = { value = it }, label = "Label", singleLine = true)
    }
}

/**
 * One body text is shared by every dialog preview, so only the options under test change between
 * them.
 */
private const val DIALOG_TEXT = "A dialog is a type of modal window that appears in front of app content to provide critical information, or prompt for a decision to be made."
/**
 * Long enough to need more than one line, so title wrapping and its spacing against the body can
 * be checked.
 */
private const val LONG_TITLE = "Dialog with a very long title that goes over several lines to check how it wraps"

@Preview(group = "Dialogs")
@Composable
internal fun DialogWithTitleAndOkButtonPreview() = ElementThemedPreview {
    // onSubmit is a no-op because a preview has nothing to submit.
    DialogPreview { DialogContent(title = "Dialog Title", content = DIALOG_TEXT, submitText = "OK", onSubmit = {}) }
}

@Preview(group = "Dialogs")
@Composable
internal fun DialogWithOnlyMessageAndOkButtonPreview() = ElementThemedPreview {
    // Leaves out the title, to show how the layout looks with only the message and a button.
    DialogPreview { DialogContent(content = DIALOG_TEXT, submitText = "OK", onSubmit = {}) }
}

@Preview(group = "Dialogs")
@Composable
internal fun DialogWithTitleIconAndOkButtonPreview() = ElementThemedPreview {
    DialogPreview { DialogContent(title = "Dialog Title", icon = CompoundIcons.Help(), content = DIALOG_TEXT, submitText = "OK", onSubmit = {}) }
}

@Preview(group = "Dialogs")
@Composable
internal fun DialogWithThirdButtonPreview() = ElementThemedPreview {
    DialogPreview {
        // Passes three button texts, to check how submit, cancel and a third button share the row.
        DialogContent(title = "Dialog Title", content = DIALOG_TEXT, submitText = "OK", onSubmit = {}, cancelText = "Cancel", thirdButtonText = "Other")
    }
}

@Preview(group = "Dialogs")
@Composable
internal fun DialogWithDestructiveButtonPreview() = ElementThemedPreview {
    DialogPreview {
        // destructiveSubmit marks the submit action as destructive, here paired with a "Delete"
        // label.
        DialogContent(title = "Dialog Title", content = DIALOG_TEXT, submitText = "Delete", onSubmit = {}, cancelText = "Cancel", destructiveSubmit = true)
    }
}

@Preview(group = "Dialogs")
@Composable
internal fun DialogWithVeryLongTitlePreview() = ElementThemedPreview {
    // Checks how a wrapping title pushes the body text down.
    DialogPreview { DialogContent(title = LONG_TITLE, content = DIALOG_TEXT, submitText = "OK", onSubmit = {}) }
}

@Preview(group = "Dialogs")
@Composable
internal fun DialogWithVeryLongTitleAndIconPreview() = ElementThemedPreview {
    // Combines the icon with the wrapping title, to check both together.
    DialogPreview { DialogContent(title = LONG_TITLE, icon = CompoundIcons.Help(), content = DIALOG_TEXT, submitText = "OK", onSubmit = {}) }
}
