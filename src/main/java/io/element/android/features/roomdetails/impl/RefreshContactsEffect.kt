/*
 * Starts the contact load inside the composition, writing results into the shared
 * contact-by-room-id map.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import io.element.android.libraries.matrix.api.contact.MatrixContact
import kotlinx.coroutines.CoroutineScope

/**
 * Re-reads the contacts when the screen appears.
 */
@Composable
internal fun RefreshContactsEffect(
    scope: CoroutineScope,
    presenter: RoomDetailsPresenter,
    contactByRoomId: MutableState<Map<String, MatrixContact>>,
) {
    // Keyed on presenter, so it reruns only for a new presenter instance and is cancelled when
    // this leaves composition.
    LaunchedEffect(presenter) {
        RefreshContactsCoroutine(
            presenter = presenter,
            contactByRoomId = contactByRoomId,
        )()
    }
}
