// Stand-in for the rich text editor library of the app's maker (not used here): the state of a
// formatted message, kept as HTML, with the inline formats and mentions the composer asks for.
package io.element.android.wysiwyg.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class RichTextEditorState(initialHtml: String = "") {
    var messageHtml by mutableStateOf(initialHtml)
        private set

    /** The word being completed, from its first character to the end of the text. */
    private val suggestionStart: Int get() = messageHtml.lastIndexOfAny(charArrayOf('@', '#')).coerceAtLeast(0)

    fun setHtml(html: String) {
        messageHtml = html
    }

    /** Wraps the text in [tag] (b, i, code), or takes the tag off when it is there. */
    fun toggleInlineFormat(tag: String) {
        val open = "<$tag>"
        val close = "</$tag>"
        messageHtml = if (messageHtml.startsWith(open) && messageHtml.endsWith(close)) {
            messageHtml.removePrefix(open).removeSuffix(close)
        } else {
            open + messageHtml + close
        }
    }

    fun insertAtRoomMentionAtSuggestion() {
        messageHtml = messageHtml.substring(0, suggestionStart) + "@room "
    }

    fun insertMentionAtSuggestion(text: String, link: String) {
        messageHtml = messageHtml.substring(0, suggestionStart) + "<a href=\"$link\">$text</a> "
    }
}
