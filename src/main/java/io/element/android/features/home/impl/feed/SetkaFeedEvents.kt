/*
 * Lists the user actions the feed screen can send: switching tabs, paging, retrying, recording
 * views, liking, sharing, opening comments or channels, subscribing, and the open, query and close
 * steps of search.
 */
package io.element.android.features.home.impl.feed

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId

sealed interface SetkaFeedEvents {
    data class SelectTab(val tab: SetkaFeedTab) : SetkaFeedEvents
    data object LoadMore : SetkaFeedEvents
    data object Retry : SetkaFeedEvents
    data class RecordView(val eventId: EventId) : SetkaFeedEvents
    data class ToggleLike(val eventId: EventId) : SetkaFeedEvents
    data class SharePost(val roomId: RoomId, val eventId: EventId) : SetkaFeedEvents
    data class OpenPostComments(val roomId: RoomId, val eventId: EventId) : SetkaFeedEvents
    data class OpenChannel(val roomId: RoomId) : SetkaFeedEvents
    data class ToggleSubscribe(val roomId: RoomId, val subscribed: Boolean) : SetkaFeedEvents
    data object OpenSearch : SetkaFeedEvents
    /**
     * Carries the query text exactly as given, with no trimming or empty check here.
     */
    data class PerformSearch(val query: String) : SetkaFeedEvents
    data object CloseSearch : SetkaFeedEvents
}
