/*
 * Builds the home contact list from the client's contact list, looking up each entry's direct room
 * member for its user id, avatar and a fallback name. The list is sorted by display name and
 * written to the shared contacts state. Status emojis are then loaded from that same sorted list
 * on an IO coroutine, so contacts appear before their statuses.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import io.element.android.features.home.impl.model.HomeContact
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class HomePresenterRefreshContacts(
    private val presenter: HomePresenter,
    private val coroutineScope: CoroutineScope,
    private val contacts: MutableState<ImmutableList<HomeContact>>,
    private val statusEmojiByUserId: MutableState<ImmutableMap<String, String>>,
) {
    suspend operator fun invoke() {
        // A failed contact-list fetch leaves the shown contacts as they are.
        val matrixContacts = presenter.client.getContactList().getOrElse { return }.orEmpty()
        val sortedContacts = matrixContacts
            .map { contact ->
                val room = presenter.client.getRoom(contact.roomId)
                val roomMember = room?.getDirectRoomMember()
                HomeContact(
                    roomId = contact.roomId,
                    userId = roomMember?.userId,
                    displayName = contact.displayName?.takeIf { it.isNotBlank() }
                        ?: roomMember?.displayName?.takeIf { it.isNotBlank() }
                        ?: roomMember?.userId?.value
                        ?: contact.roomId.value,
                    avatarUrl = roomMember?.avatarUrl,
                    email = contact.email,
                    phone = contact.phone,
                    null,
                )
            }
            .sortedWith(HomeContactDisplayNameComparator())
            .toImmutableList()
        contacts.value = sortedContacts
        // Launched without waiting, so invoke returns as soon as the contacts are published.
        coroutineScope.launch(Dispatchers.IO) {
            loadStatusesForContacts(sortedContacts, presenter, contacts, statusEmojiByUserId)
        }
    }
}
