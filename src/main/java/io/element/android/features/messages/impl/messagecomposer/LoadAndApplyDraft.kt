/*
 * Loads the saved draft for the presenter's room and hands it to the presenter to fill both editor
 * states.
 */
package io.element.android.features.messages.impl.messagecomposer

import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.wysiwyg.compose.RichTextEditorState

internal suspend fun loadAndApplyDraft(
    presenter: MessageComposerPresenter,
    markdownTextEditorState: MarkdownTextEditorState,
    richTextEditorState: RichTextEditorState,
) {
    // When no draft is stored, the function returns without touching either editor.
    val draft = (presenter.draftService.loadDraft(presenter.room.roomId, null, false) ?: return)
    presenter.applyDraft(draft, markdownTextEditorState, richTextEditorState)
}
