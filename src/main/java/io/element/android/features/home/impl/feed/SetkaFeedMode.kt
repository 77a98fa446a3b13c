package io.element.android.features.home.impl.feed

/** Feed modes, each with its API value. */
enum class SetkaFeedMode(val apiValue: String) {
    /**
     * Renaming an entry leaves apiValue, the mode's API string, unchanged.
     */
    Recommended("recommended"),
    Subscriptions("subscriptions"),
}
