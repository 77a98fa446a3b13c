package io.element.android.libraries.textcomposer.model

/** A word the user is typing that a mention may complete: "@al" or "#te", from [start] to [end]. */
data class Suggestion(val start: Int, val end: Int, val type: SuggestionType, val text: String)

enum class SuggestionType { Mention, Room }
