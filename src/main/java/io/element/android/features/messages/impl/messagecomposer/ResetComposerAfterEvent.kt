/*
 * Clears the composer after an event by delegating to the presenter's resetComposer for both the
 * markdown and rich text editors, always requesting animation.
 */
package io.element.android.features.messages.impl.messagecomposer

import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.wysiwyg.compose.RichTextEditorState

internal suspend fun resetComposerAfterEvent(
    presenter: MessageComposerPresenter,
    markdownTextEditorState: MarkdownTextEditorState,
    richTextEditorState: RichTextEditorState,
) {
    presenter.resetComposer(
        markdownTextEditorState = markdownTextEditorState,
        richTextEditorState = richTextEditorState,
        needsAnimation = true,
    )
}
