package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.MutableState
import io.element.android.libraries.matrix.api.contact.MatrixContact

/**
 * Loads the contact list and indexes it by room id; a failure leaves the map as it is.
 */
internal fun RefreshContactsCoroutine(
    presenter: RoomDetailsPresenter,
    contactByRoomId: MutableState<Map<String, MatrixContact>>,
): suspend () -> Unit = {
    val result = presenter.client.getContactList().getOrNull()
    if (result != null) contactByRoomId.value = result.associateBy { it.roomId.value }
}
