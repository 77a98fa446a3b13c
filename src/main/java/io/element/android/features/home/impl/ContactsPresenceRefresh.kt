/*
 * Enriches each contact with a fetched presence text and status emoji, then publishes the enriched
 * list and a user-id-to-emoji map into two Compose states on the main thread. The caller builds it
 * from a contact snapshot and the two states, then calls refresh from a coroutine. Lookups run one
 * contact after another.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import io.element.android.features.home.impl.model.HomeContact
import io.element.android.features.home.impl.search.fetchPresenceText
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.setka.fetchSetkaStatusEmojiMxc
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ContactsPresenceRefresh(
    private val updatedContacts: ImmutableList<HomeContact>,
    private val presenter: HomePresenter,
    private val contactsState: MutableState<ImmutableList<HomeContact>>,
    private val statusEmojiState: MutableState<ImmutableMap<String, String>>,
) {
    suspend fun refresh() {
        val enriched =
            updatedContacts.map { contact ->
                // Contacts without a usable user id are kept as they are.
                val contactUserId =
                    contact.userId?.value?.takeIf { it.isNotBlank() }
                        ?: return@map contact
                // Lookups go in list order, one contact at a time, so a refresh lasts as long as
                // all of them added together.
                contact.copy(
                    presenceText = fetchPresenceText(presenter.client, UserId(contactUserId)),
                    statusEmojiMxcUrl = presenter.client.fetchSetkaStatusEmojiMxc(UserId(contactUserId)),
                )
            }.toImmutableList()
        // Both states are set in one main-thread block, so readers get the list and the map from
        // the same pass.
        withContext(Dispatchers.Main) {
            contactsState.value = enriched
            statusEmojiState.value =
                enriched
                    .mapNotNull { contact ->
                        val uid = contact.userId?.value ?: return@mapNotNull null
                        val emoji = contact.statusEmojiMxcUrl ?: return@mapNotNull null
                        // If two contacts share a user id, toMap keeps the later contact's emoji.
                        uid to emoji
                    }.toMap()
                    .toImmutableMap()
        }
    }
}
