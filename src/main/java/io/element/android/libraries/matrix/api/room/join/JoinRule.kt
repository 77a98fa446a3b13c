/*
 * Models a room's join rule as a sealed set of kinds, parsed from its wire string by fromValue.
 */
package io.element.android.libraries.matrix.api.room.join

sealed interface JoinRule {
    data object Public : JoinRule
    data object Private : JoinRule
    data object Knock : JoinRule
    data object Invite : JoinRule
    data class Restricted(val rooms: List<String>) : JoinRule
    data class KnockRestricted(val rooms: List<String>) : JoinRule
    data class Custom(val value: String) : JoinRule

    companion object {
        /**
         * Only the two restricted kinds keep rooms. Any unrecognised string becomes Custom holding
         * that string, so "foo" gives Custom("foo"), while null gives null.
         */
        fun fromValue(value: String?, rooms: List<String> = emptyList()): JoinRule? = when (value) {
            null -> null
            "public" -> Public
            "private" -> Private
            "knock" -> Knock
            "invite" -> Invite
            "restricted" -> Restricted(rooms)
            "knock_restricted" -> KnockRestricted(rooms)
            else -> Custom(value)
        }
    }
}
