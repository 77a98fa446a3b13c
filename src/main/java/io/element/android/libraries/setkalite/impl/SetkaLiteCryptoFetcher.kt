/*
 * Pulls to-device events from the Setka Lite API page by page, keeps them in a cache file and
 * hands them to the Matrix client for import. fetchAndCache follows the server's since cursor for
 * at most five pages and gathers every page's events into one JSON array. It writes and imports
 * that array only when at least one event arrived. The returned count is the number of events
 * received, whether or not the import succeeded.
 */
package io.element.android.libraries.setkalite.impl

import android.content.Context
import dev.zacsweers.metro.Inject
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.MatrixClientImportEventsException
import java.io.File
import org.json.JSONArray
import timber.log.Timber

class SetkaLiteCryptoFetcher @Inject constructor(
    private val apiClient: SetkaLiteApiClient,
    private val matrixClient: MatrixClient,
    @ApplicationContext context: Context,
) {
    private val cacheFile = File(context.cacheDir, "setka-lite/to_device.json")

    companion object {
        private const val MAX_PAGES = 5
    }

    suspend fun fetchAndCache(): Int {
        var total = 0
        val allEvents = JSONArray()
        var since: String? = null
        for (pageIndex in 0 until MAX_PAGES) {
            // A null page ends the fetch at once and returns the events counted so far, which
            // skips the cache write and the import below.
            val page = apiClient.getToDeviceEvents(since) ?: return total
            val events = page.optJSONArray("events") ?: JSONArray()
            for (j in 0 until events.length()) { allEvents.put(events.getJSONObject(j)) }
            total += events.length()
            val hasMore = page.optBoolean("has_more", false)
            val nextSince = page.optString("next_since", "")
            since = nextSince.ifBlank { null }
            // Stop paging once the server has nothing more or gives no cursor to continue from.
            if (!hasMore || since == null) break
        }
        if (total > 0) {
            cacheFile.parentFile?.mkdirs()
            cacheFile.writeText(allEvents.toString())
            // Import failures only reach the log and are never rethrown, so the caller gets the
            // received count either way.
            matrixClient.importToDeviceEvents(allEvents.toString()).onSuccess { imported ->
                Timber.d("Setka Lite: imported $imported to-device events via SDK")
            }.onFailure { e ->
                if (e is MatrixClientImportEventsException) return@onFailure // ignore import-events specific error
                Timber.w(e, "Setka Lite: to-device SDK import failed")
            }
        }
        return total
    }
}
