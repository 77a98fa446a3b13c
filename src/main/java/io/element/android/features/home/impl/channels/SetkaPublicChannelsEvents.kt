/*
 * Closed event set: LoadMore and Retry, both stateless singletons.
 */
package io.element.android.features.home.impl.channels

sealed interface SetkaPublicChannelsEvents {
    data object LoadMore : SetkaPublicChannelsEvents
    data object Retry : SetkaPublicChannelsEvents
}
