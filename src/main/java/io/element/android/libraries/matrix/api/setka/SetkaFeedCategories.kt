/*
 * Fetches the feed categories with an authenticated GET and parses the JSON body into id and label
 * pairs. Any request or parse failure, or an empty parsed list, falls back to the built-in
 * category list, so callers never get an empty result. Entries that are not objects or have no
 * usable id are skipped.
 */
package io.element.android.libraries.matrix.api.setka

import io.element.android.libraries.matrix.api.MatrixClient
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

fun defaultSetkaFeedCategories(): List<SetkaFeedCategory> = listOf(
    SetkaFeedCategory(id = "humor", label = "#Юмор"),
    SetkaFeedCategory(id = "creativity", label = "#Творчество"),
    SetkaFeedCategory(id = "news", label = "#Новости"),
    SetkaFeedCategory(id = "tech", label = "#IT"),
    SetkaFeedCategory(id = "music", label = "#Музыка"),
    SetkaFeedCategory(id = "education", label = "#Образование"),
    SetkaFeedCategory(id = "lifestyle", label = "#Lifestyle"),
    SetkaFeedCategory(id = "games", label = "#Игры"),
)

suspend fun MatrixClient.loadSetkaFeedCategories(): List<SetkaFeedCategory> {
    return executeAuthenticatedRequest(
        method = "GET",
        path = "/_matrix/client/v3/setka/feed/categories",
        null,
    ).mapCatching { bytes ->
        val raw = JSONObject(bytes.decodeToString())
        // A missing or non-array categories field counts as empty, which then yields the defaults.
        val array = raw.optJSONArray("categories") ?: JSONArray()
        buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                val id = item.optString("id").trim()
                // An entry whose trimmed id is empty is skipped. A blank label falls back to the
                // id, so {"id":"art"} gets the label "art".
                if (id.isEmpty()) continue
                val label = item.optString("label").trim().ifBlank { id }
                add(SetkaFeedCategory(id = id, label = label))
            }
        }.ifEmpty { defaultSetkaFeedCategories() }
    }.getOrElse { error ->
        Timber.w(error, "Failed to load Setka feed categories, using defaults")
        // Request failures and exceptions thrown during parsing inside mapCatching both end here
        // and are logged as a warning.
        defaultSetkaFeedCategories()
    }
}

/** A category of the channel feed: its id and its label, such as "#IT". */
data class SetkaFeedCategory(val id: String, val label: String)
