package io.element.android.features.securityandprivacy.impl.root

import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.roomdirectory.RoomVisibility

/**
 * Updates room visibility when [SecurityAndPrivacySettings.isVisibleInRoomDirectory] changes.
 * Does nothing for Setka channels.
 */
internal suspend fun SecurityAndPrivacySettings.updateRoomVisibility(
    isSetkaChannel: Boolean,
    savedSettings: SecurityAndPrivacySettings,
    presenter: SecurityAndPrivacyPresenter,
    isVisibleInRoomDirectory: MutableState<AsyncData<Boolean>>,
): Result<Unit> {
    // Setka channels get their visibility from the publish or unpublish step in
    // saveSecurityAndPrivacy instead.
    if (isSetkaChannel) return Result.success(Unit)
    // Only these room accesses allow the room to be visible in the room directory
    val editedIsVisibleInRoomDirectory = when (roomAccess) {
        SecurityAndPrivacyRoomAccess.AskToJoin,
        is SecurityAndPrivacyRoomAccess.AskToJoinWithSpaceMember,
        SecurityAndPrivacyRoomAccess.Anyone -> this.isVisibleInRoomDirectory.dataOrNull()
        else -> false
    }
    // A null saved value never equals a known edited one, so the change is still sent.
    val savedIsVisibleInRoomDirectory = savedSettings.isVisibleInRoomDirectory.dataOrNull()
    if (editedIsVisibleInRoomDirectory == null || editedIsVisibleInRoomDirectory == savedIsVisibleInRoomDirectory) {
        // When the visibility did not change or is unknown, ignore
        return Result.success(Unit)
    }
    // For example, an access outside these three forces false, so a room that was visible becomes
    // Private.
    val visibility = if (editedIsVisibleInRoomDirectory) RoomVisibility.Public else RoomVisibility.Private
    return presenter.room.updateRoomVisibility(visibility).onSuccess {
        // The shared state changes only on success, so a failed call keeps the previous value.
        isVisibleInRoomDirectory.value = AsyncData.Success(editedIsVisibleInRoomDirectory)
    }
}
