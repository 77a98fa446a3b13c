/*
 * Keeps one dynamic room list and state flows for the query, the filter, user search results and
 * DM presence subtitles, and combines them into a single search result list built on the
 * computation dispatcher. setSearchQuery drives the search. It stores the query and pushes a name
 * filter and a wider range into the room list. For trimmed queries of two or more characters, it
 * also runs a user search and DM presence lookups that write back into the shared flows. setFilter
 * and updateVisibleRange change the other inputs, and any change re-emits the combined list.
 */
package io.element.android.features.home.impl.search

import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.AssistedInject
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.room.isDm
import io.element.android.libraries.matrix.api.roomlist.DynamicRoomList
import io.element.android.libraries.matrix.api.roomlist.RoomList
import io.element.android.libraries.matrix.api.roomlist.RoomListFilter
import io.element.android.libraries.matrix.api.roomlist.RoomListService
import io.element.android.libraries.matrix.api.roomlist.updateVisibleRange
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * The data source for the room list search, handling filtering and fetching.
 */
@AssistedInject
class RoomListSearchDataSource(
    @Assisted coroutineScope: CoroutineScope,
    roomListService: RoomListService,
    private val matrixClient: MatrixClient,
    coroutineDispatchers: CoroutineDispatchers,
    private val roomSummaryFactory: RoomListRoomSummaryFactory,
) {
    /**
     * The supplied scope owns the room list and the coroutine that loads its first range.
     */
    @AssistedFactory
    interface Factory {
        fun create(coroutineScope: CoroutineScope): RoomListSearchDataSource
    }

    /**
     * Holds the raw, untrimmed text; searchResults lowercases and trims it itself.
     */
    private val queryFlow = MutableStateFlow("")
    private val filterFlow = MutableStateFlow(RoomListSearchFilter.All)
    /**
     * Filled only by the user search in setSearchQuery, and cleared whenever the trimmed query is
     * shorter than two characters.
     */
    private val userResultsFlow = MutableStateFlow<ImmutableList<RoomListSearchResultItem.User>>(persistentListOf())
    /**
     * Keyed by room id value; only DM rows read from it.
     */
    private val presenceSubtitlesFlow = MutableStateFlow<Map<String, String>>(emptyMap())

    private val roomList: DynamicRoomList = roomListService.createRoomList(
        pageSize = 30,
        source = RoomList.Source.All,
        coroutineScope = coroutineScope,
    )

    init {
        // Load an initial range of rooms for the search.
        coroutineScope.launch {
            // Launched so that construction does not suspend; setSearchQuery later widens the
            // range to 0..500.
            roomList.updateVisibleRange(0..200)
        }
    }

    /** Homeserver name derived from the current user's Matrix ID (e.g. "server" from "@user:server"). */
    val homeserver: String = matrixClient.sessionId.value.substringAfter(':', "")

    /**
     * The four state flows start with default values, so the first emission waits only on
     * roomList.summaries. After that, a change to any input rebuilds the whole list.
     */
    val searchResults = combine(
        roomList.summaries,
        queryFlow,
        filterFlow,
        userResultsFlow,
        presenceSubtitlesFlow,
    ) { roomSummaries, query, filter, userResults, presenceSubtitles ->
        val normalizedQuery = query.trim().lowercase()
        
        // Both predicates run on the raw summaries before the factory call, so only matching rooms
        // are converted; row order follows the summaries.
        val roomItems = roomSummaries
            .filter { it.matchesSearchFilter(filter, homeserver) }
            .filter { it.matchesSearchQuery(normalizedQuery, homeserver) }
            .map {
                val summary = roomSummaryFactory.create(it)
                // The first matching branch wins, so a room that is both a Setka channel and a DM
                // shows a member count. A DM with no entry in presenceSubtitles gets a null
                // subtitle.
                val subtitle = when {
                    summary.isSetkaChannel -> {
                        formatMembersCountSubtitle(it.info.activeMembersCount, false)
                    }
                    summary.isDm -> {
                        presenceSubtitles[summary.id]
                    }
                    // A direct room that is neither a DM nor a channel falls through to null.
                    summary.isSpace || !summary.isDirect -> {
                        formatMembersCountSubtitle(
                            count = it.info.activeMembersCount,
                            isSpace = summary.isSpace,
                        )
                    }
                    else -> null
                }
                RoomListSearchResultItem.Room(
                    summary = summary,
                    subtitle = subtitle,
                )
            }

        // User rows are added only for a non-blank query, and they always follow the room rows.
        if (normalizedQuery.isNotBlank()) {
            // Build a set of userIds that already have a DM room to avoid duplicates
            val existingDmUserIds = roomSummaries
                .filter { it.info.isDm }
                .flatMap { it.info.heroes.map { hero -> hero.userId } }
                .toSet()

            // Example: user @a:x is dropped under All or People if any DM lists @a:x among its
            // heroes. Channels and Spaces show no user rows at all.
            val filteredUsers = when (filter) {
                RoomListSearchFilter.All, RoomListSearchFilter.People -> userResults.filter { user ->
                    user.matrixUser.userId !in existingDmUserIds
                }
                RoomListSearchFilter.Channels, RoomListSearchFilter.Spaces -> emptyList()
            }
            (roomItems + filteredUsers).toImmutableList()
        } else {
            roomItems.toImmutableList()
        }
    }.flowOn(coroutineDispatchers.computation)

    suspend fun updateVisibleRange(visibleRange: IntRange) {
        // The next setSearchQuery call resets this range to 0..500.
        roomList.updateVisibleRange(visibleRange)
    }

    suspend fun setFilter(filter: RoomListSearchFilter) {
        // The room list's own filter is left unchanged; the category filtering happens in
        // searchResults.
        filterFlow.value = filter
    }

    /**
     * Updates the search query and triggers a user search if needed.
     */
    suspend fun setSearchQuery(searchQuery: String): Unit = coroutineScope {
        queryFlow.value = searchQuery
        // Because of the coroutineScope wrapper, this call returns only after both lookups
        // launched below have finished.
        val normalizedQuery = searchQuery.trim()
        
        // Update the room list filter.
        val filter = if (normalizedQuery.isNotBlank()) {
            // The room list gets the trimmed text in its original case.
            RoomListFilter.NormalizedMatchRoomName(normalizedQuery)
        } else {
            RoomListFilter.all()
        }
        roomList.updateFilter(filter)
        // Widen the visible range to load up to 500 rooms.
        roomList.updateVisibleRange(0..500)
        
        // Example: " a " trims to "a" (length 1), so stale users and subtitles are cleared and no
        // network search runs, while rooms are still filtered by "a".
        if (normalizedQuery.length < 2) {
            userResultsFlow.value = persistentListOf()
            presenceSubtitlesFlow.value = emptyMap()
            return@coroutineScope
        }

        // Search for global users (Matrix connection)
        launch {
            // Asks for at most 20 users; a failed search gives an empty list, which replaces
            // earlier results.
            val results = matrixClient.searchUsers(normalizedQuery, 20L).getOrNull()
            val users = results?.results ?: emptyList()
            // For DM/People results, immediately fetch presence from Matrix
            val userItems = users.map { user ->
                RoomListSearchResultItem.User(
                    matrixUser = user,
                    presenceText = fetchPresenceText(matrixClient, user.userId),
                )
            }.toImmutableList()
            // Presence is fetched for one user after another, so all user rows appear together
            // once the last lookup finishes.
            userResultsFlow.value = userItems
        }

        // For matching DM rooms, fetch presence text immediately from Matrix
        launch {
            val subtitles = mutableMapOf<String, String>()
            // Reads whatever snapshot is current, which may predate the new room list filter; an
            // exception yields no DMs.
            val roomSummaries = try { roomList.summaries.first() } catch (e: Exception) { emptyList() }
            // This case-insensitive name match is separate from matchesSearchQuery in
            // searchResults.
            val matchingDms = roomSummaries
                .filter { it.info.name?.lowercase()?.contains(normalizedQuery.lowercase()) == true }
                .filter { it.info.isDm }

            matchingDms.forEach { summary ->
                val otherUserId = summary.info.heroes.firstOrNull()?.userId
                // A DM with no hero gets no subtitle entry.
                if (otherUserId != null) {
                    val presenceText = fetchPresenceText(matrixClient, otherUserId)
                    // A null presence is replaced by a fixed fallback text, so every DM that has a
                    // hero gets a subtitle.
                    subtitles[summary.roomId.value] = presenceText ?: "Был(-а) давно"
                }
            }
            // Update all subtitles at once
            presenceSubtitlesFlow.value = subtitles
        }
    }
}
