package io.element.android.features.securityandprivacy.impl.root

import androidx.compose.runtime.MutableState
import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.roomdirectory.RoomVisibility
import io.element.android.libraries.matrix.api.setka.publishSetkaChannelWhenReady
import io.element.android.libraries.matrix.api.setka.unpublishSetkaChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Saves the encryption, history visibility, join rule and room visibility changes in parallel,
 * then publishes or unpublishes the Setka channel.
 */
internal suspend fun CoroutineScope.saveSecurityAndPrivacy(
    isSetkaChannel: Boolean,
    editedSettings: SecurityAndPrivacySettings,
    savedSettings: SecurityAndPrivacySettings,
    presenter: SecurityAndPrivacyPresenter,
    isVisibleInRoomDirectory: MutableState<AsyncData<Boolean>>,
) {
    // A category is demanded only when a channel switches to Anyone, so a channel that was already
    // Anyone may keep a blank category. It is checked before any save, so nothing is applied
    // without one.
    if (
        isSetkaChannel &&
        editedSettings.roomAccess == SecurityAndPrivacyRoomAccess.Anyone &&
        savedSettings.roomAccess != SecurityAndPrivacyRoomAccess.Anyone &&
        editedSettings.channelCategoryId.isNullOrBlank()
    ) {
        throw SecurityAndPrivacyFailures.ChannelCategoryRequired
    }
    // The update functions report failure through their Results, so one failing does not cancel
    // the others.
    val results = awaitAll(
        async { editedSettings.enableEncryption(isSetkaChannel, savedSettings, presenter) },
        async { editedSettings.updateHistoryVisibility(isSetkaChannel, presenter, savedSettings) },
        async { editedSettings.updateJoinRule(savedSettings, presenter) },
        async { editedSettings.updateRoomVisibility(isSetkaChannel, savedSettings, presenter, isVisibleInRoomDirectory) },
        async { artificialDelay() },
    )
    // This runs only after every parallel save has finished, and the channel is published only
    // if the new join rule was applied.
    if (isSetkaChannel) {
        val targetJoinRule = editedSettings.roomAccess.map()
        if (SetkaChannelConfig.isDiscoverableJoinRule(targetJoinRule)) {
            if (results[2].isFailure) {
                throw SecurityAndPrivacyFailures.SaveFailed
            }
            presenter.matrixClient.publishSetkaChannelWhenReady(
                presenter.room.roomId,
                editedSettings.channelCategoryId,
            ).getOrThrow()
            isVisibleInRoomDirectory.value = AsyncData.Success(true)
        } else {
            // A failure to unpublish is ignored
            presenter.matrixClient.unpublishSetkaChannel(presenter.room.roomId)
            // Unlike unpublish, a failure here throws, which skips the state update and the
            // SaveFailed check.
            presenter.room.updateRoomVisibility(RoomVisibility.Private).getOrThrow()
            isVisibleInRoomDirectory.value = AsyncData.Success(false)
        }
    }
    // Other failures from the parallel saves surface here, so a Setka exception above replaces
    // SaveFailed.
    if (results.any { it.isFailure }) {
        throw SecurityAndPrivacyFailures.SaveFailed
    }
}
