/*
 * Builds a suspend callback that mutes the presenter's room through notification settings.
 */
package io.element.android.features.roomdetails.impl

internal fun MuteRoomCoroutine(presenter: RoomDetailsPresenter): suspend () -> Unit = {
    presenter.notificationSettingsService.muteRoom(presenter.room.roomId)
}
