/*
 * Pairs a liked flag with a like count so both travel together as one immutable value.
 */
package io.element.android.features.home.impl.feed

data class SetkaFeedLikeResult(
    val liked: Boolean,
    val likeCount: Int,
)
