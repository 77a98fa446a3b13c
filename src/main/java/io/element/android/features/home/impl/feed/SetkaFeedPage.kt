package io.element.android.features.home.impl.feed

/** A page of feed posts. */
data class SetkaFeedPage(
    val posts: List<SetkaFeedPost>,
    /** Pagination token for the next page; null when there is none. */
    val nextBatch: String?,
)
