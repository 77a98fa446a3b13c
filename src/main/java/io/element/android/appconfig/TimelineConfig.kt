/*
 * Holds static timeline settings: a fixed list of state event types named as excluded from the
 * timeline, and a read receipt display limit of 3.
 */
package io.element.android.appconfig

import io.element.android.libraries.matrix.api.room.StateEventType

object TimelineConfig {
    val excludedEvents = listOf(
        StateEventType.CallMember,
        StateEventType.RoomAliases,
        StateEventType.RoomCanonicalAlias,
        StateEventType.RoomGuestAccess,
        StateEventType.RoomHistoryVisibility,
        StateEventType.RoomJoinRules,
        StateEventType.RoomPowerLevels,
        StateEventType.RoomServerAcl,
        StateEventType.RoomTombstone,
        StateEventType.SpaceChild,
        StateEventType.SpaceParent,
        StateEventType.PolicyRuleRoom,
        StateEventType.PolicyRuleServer,
        StateEventType.PolicyRuleUser,
    )

    const val MAX_READ_RECEIPT_TO_DISPLAY = 3
}
