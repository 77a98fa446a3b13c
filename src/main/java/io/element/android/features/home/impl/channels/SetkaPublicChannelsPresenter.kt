/*
 * Builds the state for a channel discovery tab, and shows it only when the signed-in session's
 * homeserver passes SetkaMatrixConfig.isSetkaHomeserver. The composable keeps the list, the
 * loading flags, the error and the pagination token in remembered state. It hands setter and
 * getter lambdas to presentChannelsTabFetch, which calls loadPublicChannelsForDiscovery and writes
 * the outcome back. That loader queries a Setka channels endpoint. Only when a first page fails
 * does it fall back to the standard publicRooms listing, filtered to channel topics. Two
 * JSONObject parsers turn either response into RoomDescription lists, and discoveryLoader exposes
 * the same loader through an interface.
 */
package io.element.android.features.home.impl.channels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Inject
import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.appconfig.SetkaMatrixConfig
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.setka.SetkaAnalyticsService
import java.net.URLEncoder
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * matrixClient supplies the session id checked by the presenter and the authenticated GET requests
 * used by both endpoints.
 */
@Inject
class SetkaPublicChannelsPresenter(
    private val matrixClient: MatrixClient,
    private val setkaAnalyticsService: SetkaAnalyticsService,
) : Presenter<SetkaPublicChannelsState> {

    /**
     * Delegates with the tab treated as unselected, so only the initial fetch runs and no
     * discovery_viewed event is tracked.
     */
    @Composable
    override fun present(): SetkaPublicChannelsState = presentChannelsTab(channelsTabSelected = false)

    /**
     * Returns hidden state for non-Setka sessions before any state is remembered. Otherwise a
     * refresh runs on first composition and again each time channelsTabSelected becomes true,
     * while Retry and LoadMore events reach the same fetch through coroutineScope.
     */
    @Composable
    fun presentChannelsTab(channelsTabSelected: Boolean): SetkaPublicChannelsState {
        // Keyed on the session id, so the check reruns only when the session changes. The domain
        // is the text after the first colon, so "@user:example.org" gives "example.org" and a port
        // stays attached, as in "example.org:8448".
        val isSetkaSession = remember(matrixClient.sessionId) {
            SetkaMatrixConfig.isSetkaHomeserver(matrixClient.sessionId.value.substringAfter(':', ""))
        }

        if (!isSetkaSession) {
            // An empty lambda is passed as the event handler of the hidden state.
            return SetkaPublicChannelsState.hidden {}
        }

        var channels by remember {
            mutableStateOf<ImmutableList<RoomDescription>>(persistentListOf())
        }
        // Starts true so the first frame shows loading before the initial fetch has written
        // anything.
        var isLoading by remember { mutableStateOf(true) }
        // Pagination in progress
        var isLoadingMore by remember { mutableStateOf(false) }
        // Only a failed refresh sets this; a failed LoadMore leaves the error, the list and the
        // token as they were.
        var loadError by remember { mutableStateOf<SetkaChannelLoadFailure?>(null) }
        // Server pagination token; null means no further page, which hides the load-more indicator
        // and makes LoadMore a no-op.
        var nextBatch by remember { mutableStateOf<String?>(null) }
        val coroutineScope = rememberCoroutineScope()

        // Keyed on Unit, so this refresh runs once when the composable enters composition,
        // whatever the tab selection.
        LaunchedEffect(Unit) {
            presentChannelsTabFetch(
                isLoading = { isLoading = it },
                isLoadingMore = { isLoadingMore = it },
                loadError = { loadError = it },
                nextBatch = { nextBatch = it },
                channels = { channels = it },
                getNextBatch = { nextBatch },
                getChannels = { channels },
                refresh = true,
            )
        }

        // Each time the channels tab gets selected, track the view and reload the list
        LaunchedEffect(channelsTabSelected) {
            if (channelsTabSelected) {
                // Tracked before the fetch starts, so the event is sent even when the reload then
                // fails.
                setkaAnalyticsService.trackEvent("channel.discovery_viewed")
                presentChannelsTabFetch(
                    isLoading = { isLoading = it },
                    isLoadingMore = { isLoadingMore = it },
                    loadError = { loadError = it },
                    nextBatch = { nextBatch = it },
                    channels = { channels = it },
                    getNextBatch = { nextBatch },
                    getChannels = { channels },
                    refresh = true,
                )
            }
        }

        // displayLoadMoreIndicator depends on nextBatch alone; isLoadingMore is kept only to gate
        // LoadMore and is not part of the state.
        return SetkaPublicChannelsState(
            isLoading = isLoading,
            channels = channels,
            displayLoadMoreIndicator = nextBatch != null,
            loadError = loadError,
            eventSink = { event ->
                when (event) {
                    // Retry launches a full refresh without checking isLoading, first clearing the
                    // error and the token.
                    SetkaPublicChannelsEvents.Retry -> coroutineScope.launch {
                        presentChannelsTabFetch(
                            isLoading = { isLoading = it },
                            isLoadingMore = { isLoadingMore = it },
                            loadError = { loadError = it },
                            nextBatch = { nextBatch = it },
                            channels = { channels = it },
                            getNextBatch = { nextBatch },
                            getChannels = { channels },
                            refresh = true,
                        )
                    }
                    // Ignored while a page load is flagged as running or when no token remains.
                    SetkaPublicChannelsEvents.LoadMore -> if (!isLoadingMore && nextBatch != null) {
                        coroutineScope.launch {
                            presentChannelsTabFetch(
                                isLoading = { isLoading = it },
                                isLoadingMore = { isLoadingMore = it },
                                loadError = { loadError = it },
                                nextBatch = { nextBatch = it },
                                channels = { channels = it },
                                getNextBatch = { nextBatch },
                                getChannels = { channels },
                                refresh = false,
                            )
                        }
                    }
                }
            },
        )
    }

    /**
     * Runs one fetch in refresh or append mode and writes every result through the lambdas, so the
     * composable's remembered state stays the only owner of the values. The getters are read after
     * the suspend point, so they see current state rather than values captured at launch.
     */
    private suspend fun presentChannelsTabFetch(
        isLoading: (Boolean) -> Unit,
        isLoadingMore: (Boolean) -> Unit,
        loadError: (SetkaChannelLoadFailure?) -> Unit,
        nextBatch: (String?) -> Unit,
        channels: (ImmutableList<RoomDescription>) -> Unit,
        getNextBatch: () -> String?,
        getChannels: () -> ImmutableList<RoomDescription>,
        refresh: Boolean,
    ) {
        // A refresh clears the error and the token up front, but the old list stays visible until
        // the response replaces it.
        if (refresh) {
            isLoading(true)
            loadError(null)
            nextBatch(null)
        } else {
            isLoadingMore(true)
        }
        // Append mode resumes from the stored token, while a refresh always starts from the first
        // page.
        val since = if (refresh) null else getNextBatch()
        loadPublicChannelsForDiscovery(since = since)
            .onSuccess { page ->
                Timber.d("Setka public channels loaded: count=${page.channels.size}, next=${page.nextBatch != null}")
                // Append example: the existing list [A, B] plus the page [B, C] gives [A, B, C],
                // since distinctBy keeps the first occurrence of each roomId. Each page is sorted
                // on its own, so the merged list is not re-sorted by member count.
                channels(
                    if (refresh) {
                        page.channels
                    } else {
                        (getChannels() + page.channels).distinctBy { it.roomId }.toImmutableList()
                    }
                )
                // A null token from the page ends pagination.
                nextBatch(page.nextBatch)
                loadError(null)
            }
            .onFailure { throwable ->
                Timber.w(throwable, "Failed to load Setka public channels (since=%s)", if (refresh) null else getNextBatch())
                // Only a refresh failure empties the list and publishes an error. A failed append
                // keeps the list and the token, so LoadMore can be tried again.
                if (refresh) {
                    channels(persistentListOf())
                    nextBatch(null)
                    loadError(throwable.toSetkaChannelLoadFailure())
                }
            }
        // Only the flag of the mode that ran is cleared, on success and on failure.
        if (refresh) isLoading(false) else isLoadingMore(false)
    }

    /**
     * Setka public channel discovery (`GET /_matrix/client/v3/setka/channels/public`).
     *
     * Paginated via `since`. When the first page fails, falls back to `publicRooms`.
     */
    suspend fun loadPublicChannelsForDiscovery(
        since: String? = null,
        query: String? = null,
    ): Result<SetkaChannelDiscoveryPage> {
        // The limit is fixed at 80. since and query are trimmed, left out when blank, and
        // URL-encoded.
        val params = buildList {
            add("limit=80")
            since?.trim()?.takeIf { it.isNotBlank() }?.let { value ->
                add("since=${encodeQuery(value)}")
            }
            // Optional search query
            query?.trim()?.takeIf { it.isNotBlank() }?.let { value ->
                add("q=${encodeQuery(value)}")
            }
        }
        val path = "/_matrix/client/v3/setka/channels/public?${params.joinToString("&")}"
        val primaryResult = matrixClient.executeAuthenticatedRequest(method = "GET", path = path)
            .mapCatching { bodyBytes ->
                val json = JSONObject(bodyBytes.decodeToString())
                // Within a page, channels are ordered by joined member count, highest first.
                val channels = json.parseChannelsArray()
                    .sortedByDescending { it.numberOfMembers }
                    .toImmutableList()
                // A missing, null or blank next_batch becomes null, which ends pagination.
                val nextBatch = json.takeUnless { it.isNull("next_batch") }?.optString("next_batch")?.trim()?.takeIf { it.isNotBlank() }
                SetkaChannelDiscoveryPage(channels = channels, nextBatch = nextBatch)
            }
        if (primaryResult.isSuccess) return primaryResult
        // No fallback while paginating
        if (since != null) return primaryResult

        val primaryFailure = primaryResult.exceptionOrNull()
        Timber.w(primaryFailure, "Setka channels endpoint failed (path=%s), falling back to publicRooms", path)

        // The fallback gets only the query, not since, and returns a single page with no token.
        val fallbackResult = loadPublicChannelsViaPublicRooms(query)
        fallbackResult.onSuccess { fallbackPage ->
            Timber.i(
                "Setka publicRooms fallback succeeded: count=%d (original error: %s)",
                fallbackPage.channels.size,
                primaryFailure?.message ?: primaryFailure?.javaClass?.simpleName,
            )
        }
        return if (fallbackResult.isSuccess) {
            fallbackResult
        } else {
            // When both requests fail, the fallback's throwable becomes the cause, the primary
            // failure is kept separately as primaryError, and both are wrapped as FALLBACK_FAILED.
            val fallbackFailure = fallbackResult.exceptionOrNull() ?: primaryFailure ?: Exception("Unknown channel load error")
            val primaryLoadError = primaryFailure?.toSetkaChannelLoadError()
            Result.failure(
                SetkaChannelLoadException(
                    error = SetkaChannelLoadError.FALLBACK_FAILED,
                    cause = fallbackFailure,
                    primaryError = primaryLoadError,
                ),
            )
        }
    }

    /**
     * Fallback path when the first page of the Setka channels endpoint fails.
     *
     * Uses the standard `/_matrix/client/v3/publicRooms` with a `generic_search_term` filter
     * built from `query` (or empty), then keeps only rooms with a channel topic.
     * Returns a single page: `nextBatch` is always null.
     */
    private suspend fun loadPublicChannelsViaPublicRooms(query: String?): Result<SetkaChannelDiscoveryPage> {
        // Example: the query "  news " gives {"generic_search_term":"news"}, which is then
        // URL-encoded as one filter parameter.
        val filterJson = JSONObject().put("generic_search_term", query?.trim().orEmpty()).toString()
        val params = mutableListOf(
            "limit=80",
            "filter=${encodeQuery(filterJson)}",
        )
        val path = "/_matrix/client/v3/publicRooms?${params.joinToString("&")}"
        return matrixClient.executeAuthenticatedRequest(method = "GET", path = path)
            .mapCatching { bodyBytes ->
                val json = JSONObject(bodyBytes.decodeToString())
                val rooms = json.parsePublicRoomsArray()
                    // publicRooms lists every public room; keep only channels
                    .filter { SetkaChannelConfig.isChannelTopic(it.topic) }
                    // Search on the client as well (case-insensitive contains on name/topic/alias)
                    .filter { room ->
                        val needle = query?.trim()?.lowercase(Locale.ROOT).orEmpty()
                        // A blank query keeps every channel. Otherwise a room stays if any
                        // non-null name, topic or alias contains the needle, which is lowercased
                        // with Locale.ROOT so matching ignores device locale; for example, "News"
                        // matches the topic "daily news".
                        if (needle.isBlank()) {
                            true
                        } else {
                            listOfNotNull(
                                room.name?.lowercase(Locale.ROOT),
                                room.topic?.lowercase(Locale.ROOT),
                                room.alias?.value?.lowercase(Locale.ROOT),
                            ).any { it.contains(needle) }
                        }
                    }
                    .sortedByDescending { it.numberOfMembers }
                    .toImmutableList()
                // With no token, a fallback result ends pagination in the presenter.
                SetkaChannelDiscoveryPage(channels = rooms, nextBatch = null)
            }
    }

    /**
     * Each call builds a new object that forwards since and query to
     * loadPublicChannelsForDiscovery, so callers through the interface get the same fallback
     * behaviour.
     */
    fun discoveryLoader(): SetkaChannelDiscoveryLoader = object : SetkaChannelDiscoveryLoader {
        override suspend fun load(since: String?, query: String?): Result<SetkaChannelDiscoveryPage> =
            loadPublicChannelsForDiscovery(since = since, query = query)
    }
}

private const val SEARCH_BATCH_SIZE = 80

/**
 * Form encoding in UTF-8: spaces become '+' and reserved characters are percent-escaped.
 */
private fun encodeQuery(value: String): String = URLEncoder.encode(value, Charsets.UTF_8.name())

/**
 * Reads the publicRooms "chunk" array. A missing array yields an empty list, and entries that are
 * not objects or have a blank room_id are skipped rather than failing the parse.
 */
private fun JSONObject.parsePublicRoomsArray(): ImmutableList<RoomDescription> {
    val chunk = optJSONArray("chunk") ?: JSONArray()
    return buildList {
        for (idx in 0 until chunk.length()) {
            val obj = chunk.optJSONObject(idx) ?: continue
            val roomIdRaw = obj.optString("room_id").trim()
            if (roomIdRaw.isEmpty()) continue
            val canonicalAliasRaw = obj.optString("canonical_alias").trim().ifBlank { null }
            // Every entry gets join rule PUBLIC whatever the response says, and a member count of
            // 0 when num_joined_members is absent.
            add(
                RoomDescription(
                    roomId = RoomId(roomIdRaw),
                    name = obj.optString("name").takeIf { it.isNotBlank() },
                    // Invalid aliases are dropped instead of failing the whole entry
                    alias = canonicalAliasRaw?.let { runCatching { RoomAlias(it) }.getOrNull() },
                    topic = obj.optString("topic").takeIf { it.isNotBlank() },
                    avatarUrl = obj.optString("avatar_url").takeIf { it.isNotBlank() },
                    joinRule = RoomDescription.JoinRule.PUBLIC,
                    joinedMembersCount = obj.optLong("num_joined_members", 0L),
                ),
            )
        }
    }.toImmutableList()
}

/**
 * Maps entries in the same way as parsePublicRoomsArray, but reads the "channels" array of the
 * Setka endpoint. An invalid canonical_alias is dropped while the entry itself is kept.
 */
private fun JSONObject.parseChannelsArray(): ImmutableList<RoomDescription> {
    val channels = optJSONArray("channels") ?: JSONArray()
    return buildList {
        for (idx in 0 until channels.length()) {
            val obj = channels.optJSONObject(idx) ?: continue
            val roomIdRaw = obj.optString("room_id").trim()
            if (roomIdRaw.isEmpty()) continue
            add(
                RoomDescription(
                    roomId = RoomId(roomIdRaw),
                    name = obj.optString("name").takeIf { it.isNotBlank() },
                    alias = obj.optString("canonical_alias").trim().ifBlank { null }
                        ?.let { runCatching { RoomAlias(it) }.getOrNull() },
                    topic = obj.optString("topic").takeIf { it.isNotBlank() },
                    avatarUrl = obj.optString("avatar_url").takeIf { it.isNotBlank() },
                    joinRule = RoomDescription.JoinRule.PUBLIC,
                    joinedMembersCount = obj.optLong("num_joined_members", 0L),
                ),
            )
        }
    }.toImmutableList()
}
