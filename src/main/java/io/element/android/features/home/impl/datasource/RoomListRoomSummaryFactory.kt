/*
 * Turns each room summary of the Matrix room list into the flat row model that home shows. The
 * Setka channel flag comes from the room's topic together with the homeserver given at
 * construction.
 */
package io.element.android.features.home.impl.datasource

import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.room.isDm
import io.element.android.libraries.matrix.api.roomlist.LatestEventValue
import io.element.android.libraries.matrix.api.roomlist.RoomSummary

class RoomListRoomSummaryFactory(private val homeserver: String) {
    fun create(roomSummary: RoomSummary): RoomListRoomSummary {
        val info = roomSummary.info
        // Only a latest value of the Event kind gives a body and a time; any other kind leaves
        // latestEvent null and timestamp 0.
        val latest = roomSummary.latestEvent as? LatestEventValue.Event
        // The room id string serves as both the row's id and the avatar's id.
        return RoomListRoomSummary(
            id = info.id.value,
            roomId = info.id,
            name = info.name,
            avatarData = AvatarData(info.id.value, info.name, info.avatarUrl, AvatarSize.RoomListItem),
            isDm = info.isDm,
            isDirect = info.isDirect,
            isSpace = info.isSpace,
            isSetkaChannel = SetkaChannelConfig.isSetkaChannelRoom(info.topic, homeserver),
            heroes = info.heroes,
            numberOfUnreadMessages = info.numUnreadMessages,
            latestEvent = latest?.body,
            timestamp = latest?.timestamp ?: 0,
        )
    }
}
