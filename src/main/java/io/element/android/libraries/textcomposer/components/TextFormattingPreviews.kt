/*
 * Previews TextFormatting in day and night themes, using a sample editor state built by calling
 * aRichTextEditorState without arguments.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.runtime.Composable

import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.textcomposer.model.aRichTextEditorState

@PreviewsDayNight
@Composable
internal fun TextFormattingPreview() = ElementPreview {
    TextFormatting(
        state = aRichTextEditorState(),
    )
}
