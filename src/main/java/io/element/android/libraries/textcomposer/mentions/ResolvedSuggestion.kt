package io.element.android.libraries.textcomposer.mentions

import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.room.RoomMember

/** What a suggestion the user picked stands for. */
sealed interface ResolvedSuggestion {
    data object AtRoom : ResolvedSuggestion

    data class Member(val roomMember: RoomMember) : ResolvedSuggestion

    data class Alias(val roomAlias: RoomAlias) : ResolvedSuggestion
}

/** A mention in the composer's text: the characters from [start] to [end] link to [url]. */
data class MentionSpan(val start: Int, val end: Int, val url: String)

/** Builds the mention that a picked suggestion becomes: the text shown and the permalink behind it. */
class MentionSpanProvider(private val permalinkForUser: (String) -> String, private val permalinkForAlias: (String) -> String) {
    fun textAndLink(suggestion: ResolvedSuggestion): Pair<String, String?> = when (suggestion) {
        ResolvedSuggestion.AtRoom -> "@room" to null
        is ResolvedSuggestion.Member -> (suggestion.roomMember.displayName ?: suggestion.roomMember.userId.value) to permalinkForUser(suggestion.roomMember.userId.value)
        is ResolvedSuggestion.Alias -> suggestion.roomAlias.value to permalinkForAlias(suggestion.roomAlias.value)
    }
}
