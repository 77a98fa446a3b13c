/*
 * Switches a joined Setka channel between muted and unmuted notifications, then refreshes the
 * room's notification settings after a success. A MutableState flag marks the toggle as in
 * progress, so calls made during it are ignored by the guard.
 */
package io.element.android.features.messages.impl

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import io.element.android.libraries.matrix.api.room.RoomInfo

import kotlinx.coroutines.withContext

import timber.log.Timber

internal class ToggleChannelNotifications(
    private val presenter: MessagesPresenter,
    private val isSetkaChannel: State<Boolean>,
    private val isSetkaChannelJoined: State<Boolean>,
    private val channelNotificationToggleInProgress: MutableState<Boolean>,
    private val roomInfo: State<RoomInfo>,
    private val channelNotificationsMuted: State<Boolean>,
) {
    suspend operator fun invoke() {
        if (!isSetkaChannel.value || !isSetkaChannelJoined.value || channelNotificationToggleInProgress.value) return

        channelNotificationToggleInProgress.value = true

        // Uses the cached encryption state, else a fresh query, else false; only unmute needs it,
        // along with isOneToOne.
        val isEncrypted = roomInfo.value.isEncrypted ?: presenter.room.getUpdatedIsEncrypted().getOrNull() ?: false
        val result = if (channelNotificationsMuted.value) {
            presenter.matrixClient.notificationSettingsService.unmuteRoom(
                roomId = presenter.room.roomId,
                isEncrypted = isEncrypted,
                isOneToOne = presenter.room.isOneToOne,
            )
        } else {
            presenter.matrixClient.notificationSettingsService.muteRoom(presenter.room.roomId)
        }

        if (result.isSuccess) {
            // The refresh runs on the IO dispatcher; a failed toggle skips it and is only logged
            // below.
            withContext(presenter.dispatchers.io) {
                UpdateRoomNotificationSettings(presenter).invoke()
            }
        }
        result.exceptionOrNull()?.let { error ->
            Timber.w(error, "Failed to toggle channel notifications")
        }

        // Cleared after the refresh, so a new toggle cannot start before the settings reload.
        channelNotificationToggleInProgress.value = false
    }
}
