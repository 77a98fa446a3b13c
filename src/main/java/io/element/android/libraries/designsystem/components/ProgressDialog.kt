/*
 * Shows an indeterminate spinner, with an optional label, on a rounded surface. ProgressDialog
 * wraps the drawing in a Dialog window, while ProgressDialogContent draws the same card inline, so
 * the previews can render it inside DialogPreview without opening a window.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.DialogPreview
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * A modal spinner, with [text] beside it when given.
 */
@Composable
fun ProgressDialog(
    text: String? = null,
    onDismissRequest: () -> Unit = {},
) {
    // The default callback is empty, so unless the caller passes one, back presses and taps
    // outside do nothing and the dialog stays until the caller stops composing it.
    Dialog(onDismissRequest = onDismissRequest) {
        ProgressDialogContent(text)
    }
}

/** The inside of [ProgressDialog], drawn in place. */
@Composable
fun ProgressDialogContent(text: String? = null) {
    Surface(shape = RoundedCornerShape(12.dp)) {
        Row(
            modifier = Modifier.padding(24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CircularProgressIndicator()
            // With null text only the spinner is composed, and spacedBy adds no gap after it.
            if (text != null) Text(text)
        }
    }
}

@PreviewsDayNight
@Composable
internal fun ProgressDialogContentPreview() = ElementPreview { DialogPreview { ProgressDialogContent() } }

@PreviewsDayNight
@Composable
internal fun ProgressDialogWithTextAndContentPreview() = ElementPreview { DialogPreview { ProgressDialogContent(text = "Loading…") } }
