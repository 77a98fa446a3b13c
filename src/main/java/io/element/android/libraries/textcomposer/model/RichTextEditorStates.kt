package io.element.android.libraries.textcomposer.model

import io.element.android.wysiwyg.compose.RichTextEditorState

/** A rich text state with some formatted text, for previews. */
fun aRichTextEditorState(initialHtml: String = "<b>Hello</b> world") = RichTextEditorState(initialHtml)
