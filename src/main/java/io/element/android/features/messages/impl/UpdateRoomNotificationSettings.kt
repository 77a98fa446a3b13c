/*
 * Asks the presenter's room to refresh its notification settings when invoked.
 */
package io.element.android.features.messages.impl

internal class UpdateRoomNotificationSettings(private val presenter: MessagesPresenter) {
    suspend operator fun invoke() {
        presenter.room.updateRoomNotificationSettings()
    }
}
