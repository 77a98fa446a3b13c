/*
 * Applies a room edit by sending only the updates whose values changed, with channel rooms sending
 * topic and tag to the channel metadata repository and other rooms sending the topic to the room.
 * Each update's Result is collected rather than thrown, so every changed field is attempted before
 * one combined outcome is set on the action state.
 */
package io.element.android.features.roomdetailsedit.impl

import android.net.Uri
import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.runCatchingUpdatingState

/**
 * Shared save path for names/topic/avatar and channel metadata.
 */
internal suspend fun RoomDetailsEditPresenter.runSaveChanges(
    action: MutableState<AsyncAction<Unit>>,
    isSetkaChannelRoom: Boolean,
    newTopicTrimmed: String,
    currentTopicTrimmed: String,
    newChannelTag: String,
    currentChannelTag: String,
    newNameTrimmed: String,
    currentNameTrimmed: String,
    newAvatarUri: Uri?,
    currentAvatar: Uri?,
    isPublicChannel: Boolean,
    channelCategoryId: String?,
) {
    // Results are gathered so later updates still run even when an earlier one fails.
    val results = mutableListOf<Result<Unit>>()
    suspend {
        if (isSetkaChannelRoom && currentTopicTrimmed != newTopicTrimmed) {
            results += channelMetadataRepository.setChannelAbout(roomId, newTopicTrimmed)
        }
        if (isSetkaChannelRoom && currentChannelTag != newChannelTag) {
            results += channelMetadataRepository.setChannelTag(roomId, newChannelTag)
        }
        // Channel rooms send the topic through channel metadata instead, so this branch and the
        // one above never both run.
        if (currentTopicTrimmed != newTopicTrimmed && !isSetkaChannelRoom) {
            results += room.setTopic(newTopicTrimmed)
        }
        if (currentNameTrimmed != newNameTrimmed) {
            results += room.setName(newNameTrimmed)
        }
        if (currentAvatar != newAvatarUri) {
            // A null new URI with a non-null current avatar removes the avatar.
            results += if (newAvatarUri != null) room.updateAvatar(newAvatarUri) else room.removeAvatar()
        }
        if (isSetkaChannelRoom) {
            // Runs on every channel save, even when nothing changed, unlike the other updates.
            results += channelMetadataRepository.updateChannelIcon(
                roomId = roomId,
                isPublic = isPublicChannel,
                categoryId = channelCategoryId,
            )
        }
        // Fail the whole save if any single update failed.
        results.forEach { it.getOrThrow() }
    }.runCatchingUpdatingState(action)
}
