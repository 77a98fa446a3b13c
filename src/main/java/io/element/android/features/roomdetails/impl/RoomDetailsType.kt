/*
 * Tells a plain room's details apart from a direct chat's, which carry both the local user's and
 * the other member's records.
 */
package io.element.android.features.roomdetails.impl

import io.element.android.libraries.matrix.api.room.RoomMember

sealed interface RoomDetailsType {
    data object Room : RoomDetailsType
    data class Dm(val me: RoomMember, val otherMember: RoomMember) : RoomDetailsType
}
