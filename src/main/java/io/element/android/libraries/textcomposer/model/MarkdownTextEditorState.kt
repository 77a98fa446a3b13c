/*
 * Keeps the composer's plain text together with the mention spans inside it, stored as offsets
 * into that text. currentSuggestion finds the word at the cursor, insertSuggestion swaps it for a
 * picked mention and shifts later spans, and toHtml renders the spans as links. Spans change only
 * through insertSuggestion and clear.
 */
package io.element.android.libraries.textcomposer.model

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.runtime.mutableStateListOf
import io.element.android.libraries.textcomposer.mentions.MentionSpan
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider
import io.element.android.libraries.textcomposer.mentions.ResolvedSuggestion

/** The plain text composer: its text, and the mentions in it. */
class MarkdownTextEditorState(initialText: String = "") {
    val textFieldState = TextFieldState(initialText)
    val mentions = mutableStateListOf<MentionSpan>()

    /** The "@…" or "#…" word before the cursor, if the user is typing one. */
    val currentSuggestion: Suggestion?
        get() {
            val text = textFieldState.text.toString()
            val end = textFieldState.selection.end.coerceIn(0, text.length)
            // Example: with "hi @al" and the cursor at 6, the search finds the space at 2, so
            // start is 3 and the word "@al" becomes a Mention with text "al". With the cursor at 0
            // the search index is -1, which gives start 0 and no suggestion.
            val start = text.lastIndexOfAny(charArrayOf(' ', '\n'), end - 1) + 1
            // An empty word, or a word starting inside an existing mention, gives no suggestion.
            if (start >= end || mentions.any { start in it.start until it.end }) return null
            val word = text.substring(start, end)
            val type = when (word.first()) {
                '@' -> SuggestionType.Mention
                '#' -> SuggestionType.Room
                else -> return null
            }
            return Suggestion(start, end, type, word.drop(1))
        }

    /** Puts the picked mention in place of the word being typed. */
    fun insertSuggestion(resolvedSuggestion: ResolvedSuggestion, mentionSpanProvider: MentionSpanProvider) {
        val suggestion = currentSuggestion ?: return
        val (mentionText, link) = mentionSpanProvider.textAndLink(resolvedSuggestion)
        val text = textFieldState.text.toString()
        val newText = text.substring(0, suggestion.start) + mentionText + " " + text.substring(suggestion.end)
        // Example: replacing "@al" (3 to 6) with "Alice" plus a space gives a shift of 5 + 1 - 3 =
        // 3, which moves every span starting at or after 6.
        val shift = mentionText.length + 1 - (suggestion.end - suggestion.start)
        val kept = mentions.map { if (it.start >= suggestion.end) it.copy(start = it.start + shift, end = it.end + shift) else it }
        mentions.clear()
        mentions += kept
        // The new span covers the mention text but not the added space. @room has no link, so it
        // gets no span.
        if (link != null) mentions += MentionSpan(suggestion.start, suggestion.start + mentionText.length, link)
        textFieldState.setTextAndPlaceCursorAtEnd(newText)
    }

    /** The text as HTML, its mentions as links; null without mentions. */
    fun toHtml(): String? {
        if (mentions.isEmpty()) return null
        val text = textFieldState.text.toString()
        val builder = StringBuilder()
        var position = 0
        // Spans ending past the text are skipped, and sorting by start lets the text between spans
        // be copied in order.
        mentions.filter { it.end <= text.length }.sortedBy { it.start }.forEach { mention ->
            builder.append(text.substring(position, mention.start).escapeHtml())
            builder.append("<a href=\"${mention.url}\">${text.substring(mention.start, mention.end).escapeHtml()}</a>")
            position = mention.end
        }
        return builder.append(text.substring(position).escapeHtml()).toString()
    }

    fun clear() {
        mentions.clear()
        textFieldState.setTextAndPlaceCursorAtEnd("")
    }

    /**
     * The & is replaced first so that the &lt; and &gt; added afterwards are not escaped again.
     */
    private fun String.escapeHtml() = replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
