/*
 * Fetches the user's sticker packs and publishes them into the home status-emoji state. It raises
 * a loading flag, requests the user's packs from the server, parses the JSON reply into packs, and
 * then stores the packs and clears the flag on the main thread.
 */
package io.element.android.features.home.impl

import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun loadStatusEmojiPacks(
    presenter: HomePresenter,
    statusEmojiStateDelegate: MutableState<HomeStatusEmojiState>,
) {
    // Raised on the caller's context before any network work, so the UI can show loading at once.
    statusEmojiStateDelegate.value = statusEmojiStateDelegate.value.copy(isLoadingPacks = true)

    // Any failure of the request or of parsing leaves an empty pack list.
    val packs = runCatching {
        val userId = presenter.client.sessionId.value
        // Matrix user IDs contain characters such as '@' and ':', so the ID is percent-encoded
        // before it goes into the path.
        val encodedUserId = Uri.encode(userId)

        val response = presenter.client.executeAuthenticatedRequest(
            method = "GET",
            path = "/_matrix/client/v3/user/$encodedUserId/setka_plus/sticker_packs",
        ).getOrThrow()

        val json = JSONObject(response.decodeToString())
        parseHomeEmojiPacks(json)
    }.getOrDefault(persistentListOf())

    // The loading flag is cleared here whether or not the request worked, because a failure still
    // yields an empty list.
    withContext(Dispatchers.Main) {
        statusEmojiStateDelegate.value = statusEmojiStateDelegate.value.copy(
            packs = packs,
            isLoadingPacks = false,
        )
    }
}
