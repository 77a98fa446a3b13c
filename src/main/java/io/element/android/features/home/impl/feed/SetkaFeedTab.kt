/*
 * Lists the three feed tabs; SetkaFeedState defaults to Recommended.
 */
package io.element.android.features.home.impl.feed

enum class SetkaFeedTab {
    Recommended,
    Subscriptions,
    Channels,
}
