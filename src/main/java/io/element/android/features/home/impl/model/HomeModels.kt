package io.element.android.features.home.impl.model

import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser

/** A room as the room list shows it. */
data class RoomListRoomSummary(
    val id: String,
    val roomId: RoomId,
    val name: String?,
    val avatarData: AvatarData,
    val isDm: Boolean,
    val isDirect: Boolean,
    val isSpace: Boolean,
    val isSetkaChannel: Boolean,
    val heroes: List<MatrixUser>,
    val numberOfUnreadMessages: Long,
    val latestEvent: String?,
    val timestamp: Long,
)

/** A contact of the user on the Contacts tab. */
data class HomeContact(
    val roomId: RoomId,
    val userId: UserId?,
    val displayName: String,
    val avatarUrl: String?,
    val email: String?,
    val phone: String?,
    val presenceText: String?,
    val statusEmojiMxcUrl: String? = null,
)
