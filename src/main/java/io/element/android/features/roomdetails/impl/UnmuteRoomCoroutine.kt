/*
 * Unmutes the presenter's room, reading the encryption flag when the callback runs rather than
 * when it is built.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.State

internal fun UnmuteRoomCoroutine(
    presenter: RoomDetailsPresenter,
    isEncrypted: State<Boolean>,
): suspend () -> Unit = {
    presenter.notificationSettingsService.unmuteRoom(
        roomId = presenter.room.roomId,
        isEncrypted = isEncrypted.value,
        isOneToOne = presenter.room.isOneToOne,
    )
}
