/*
 * Pairs each room history visibility with its wire string.
 */
package io.element.android.libraries.matrix.api.room.history

enum class RoomHistoryVisibility(val value: String) {
    WorldReadable("world_readable"),
    Shared("shared"),
    Invited("invited"),
    Joined("joined");

    companion object {
        /**
         * Unknown strings and null both give null.
         */
        fun fromValue(value: String?): RoomHistoryVisibility? = entries.firstOrNull { it.value == value }
    }
}
