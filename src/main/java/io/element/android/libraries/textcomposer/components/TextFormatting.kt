/*
 * Lays out a row with one text button per inline format, each passing its tag (b, i or code) to
 * the state's toggleInlineFormat, followed by the state's current HTML shown as plain text.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.wysiwyg.compose.RichTextEditorState

/** The inline formats of the rich text composer, each a toggle. */
@Composable
fun TextFormatting(state: RichTextEditorState) {
    Row {
        listOf("b" to "B", "i" to "I", "code" to "</>").forEach { (tag, label) ->
            TextButton(text = label, onClick = { state.toggleInlineFormat(tag) })
        }
        Text(state.messageHtml)
    }
}
