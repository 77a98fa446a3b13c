/*
 * Opens a modal bottom sheet whose body is a padded column with a bold heading followed by the
 * caller's content. The body sits in a private function so the preview can draw it without the
 * sheet around it.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Text

/** A bottom sheet with a [title] over its [content]. */
@Composable
fun SimpleModalBottomSheet(
    title: String,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // onDismissRequest is handed straight to the sheet, so the caller decides what closing means.
    ModalBottomSheet(onDismissRequest = onDismissRequest) {
        SimpleModalBottomSheetContent(title, content)
    }
}

@Composable
private fun SimpleModalBottomSheetContent(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(text = title, style = ElementTheme.typography.fontHeadingMdBold)
        // The content runs in the ColumnScope, so its children stack under the title and may use
        // column modifiers such as weight.
        content()
    }
}

@PreviewsDayNight
@Composable
internal fun SimpleModalBottomSheetPreview() = ElementPreview { SimpleModalBottomSheetContent("A title", simpleModalBottomSheetSampleContent) }
