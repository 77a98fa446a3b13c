/*
 * Holds one public-directory room's identifying and descriptive fields, join rule and member
 * count, and builds its avatar from them.
 */
package io.element.android.features.roomdirectory.api

import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId

/** A room of a public directory. */
data class RoomDescription(
    val roomId: RoomId,
    val name: String?,
    val alias: RoomAlias?,
    val topic: String?,
    val avatarUrl: String?,
    val joinRule: JoinRule,
    val joinedMembersCount: Long,
) {
    enum class JoinRule { PUBLIC, KNOCK, UNKNOWN }

    val numberOfMembers: Long get() = joinedMembersCount

    /**
     * The avatar name uses the alias when the room has no name, and is null when there is neither;
     * the id is always the room id.
     */
    fun avatarData(size: AvatarSize) = AvatarData(
        id = roomId.value,
        name = name ?: alias?.value,
        url = avatarUrl,
        size = size,
    )
}
