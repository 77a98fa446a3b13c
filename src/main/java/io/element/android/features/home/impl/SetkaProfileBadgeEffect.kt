/*
 * Loads the user's profile, refreshes contacts and status emojis, then fetches the Setka profile
 * badge emoji from a server endpoint and stores its mxc URL in the status emoji state, in that
 * order.
 */
package io.element.android.features.home.impl

import android.net.Uri
import androidx.compose.runtime.MutableState
import io.element.android.features.home.impl.model.HomeContact
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

@Suppress("UnusedPrivateProperty", "UNUSED_VARIABLE", "CyclomaticComplexMethod", "LongMethod")
internal suspend fun HomePresenter.setkaProfileBadgeEffect(
    coroutineState: CoroutineScope,
    contacts: MutableState<ImmutableList<HomeContact>>,
    statusEmojiByUserId: MutableState<ImmutableMap<String, String>>,
    statusEmojiState: MutableState<HomeStatusEmojiState>,
) {
    // Contacts are refreshed whether or not loading the profile succeeded.
    client.getUserProfile()
    presentRefreshContacts(coroutineState, this, contacts, statusEmojiByUserId)
    // runCatching catches failures such as a malformed JSON body; in that case statusEmojiState is
    // left unchanged.
    runCatching {
        // The session user id is URI-encoded so characters like '@' and ':' fit inside one path
        // segment.
        val encodedUserId = Uri.encode(client.sessionId.value)
        // A failed request, a missing or blank badge_emoji_mxc field all end in null, which then
        // clears any previously selected badge.
        val badgeEmojiMxc = client.executeAuthenticatedRequest("GET", "/_matrix/client/v3/user/$encodedUserId/setka_profile")
            .getOrNull()
            ?.decodeToString()
            ?.let(::JSONObject)
            ?.optString("badge_emoji_mxc", "")
            ?.takeIf { it.isNotBlank() }
        statusEmojiState.value = statusEmojiState.value.copy(selectedMxcUrl = badgeEmojiMxc)
    }
}
