/*
 * Inserts a chosen mention suggestion into the active composer, which is the rich text editor when
 * formatting is shown and the markdown editor otherwise. For members and room aliases a permalink
 * is built first. If building it fails, the function returns without inserting anything.
 */
package io.element.android.features.messages.impl.messagecomposer

import io.element.android.libraries.textcomposer.mentions.ResolvedSuggestion
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.wysiwyg.compose.RichTextEditorState

internal suspend fun MessageComposerPresenter.insertSuggestion(
    event: MessageComposerEvent,
    richTextEditorState: RichTextEditorState,
    markdownTextEditorState: MarkdownTextEditorState,
) {
    if (showTextFormatting) {
        event as MessageComposerEvent.InsertSuggestion
        // AtRoom needs no permalink, while Member and Alias each insert their id text linked to
        // the built permalink.
        when (val suggestion = event.resolvedSuggestion) {
            is ResolvedSuggestion.AtRoom -> {
                richTextEditorState.insertAtRoomMentionAtSuggestion()
            }
            is ResolvedSuggestion.Member -> {
                val permalink = permalinkBuilder
                    .permalinkForUser(suggestion.roomMember.userId)
                    .getOrNull()
                    ?: return
                richTextEditorState.insertMentionAtSuggestion(suggestion.roomMember.userId.value, permalink)
            }
            is ResolvedSuggestion.Alias -> {
                val permalink = permalinkBuilder
                    .permalinkForRoomAlias(suggestion.roomAlias)
                    .getOrNull()
                    ?: return
                richTextEditorState.insertMentionAtSuggestion(suggestion.roomAlias.value, permalink)
            }
        }
    } else {
        // Markdown insertion happens only while a suggestion is pending, and it then clears the
        // search trigger to null. If nothing is pending, the event is ignored.
        if (markdownTextEditorState.currentSuggestion != null) {
            markdownTextEditorState.insertSuggestion((event as MessageComposerEvent.InsertSuggestion).resolvedSuggestion, mentionSpanProvider)
            suggestionSearchTrigger.value = null
        }
    }
}
