/*
 * Sends the home navigation bar back to the Chats tab when the spaces section has nothing to
 * offer.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableIntState
import io.element.android.features.home.impl.spaces.HomeSpacesState

@Suppress("UnusedPrivateProperty", "UNUSED_VARIABLE", "CyclomaticComplexMethod", "LongMethod")
internal suspend fun HomePresenter.homeNavigationResetEffect(
    homeSpacesState: HomeSpacesState,
    currentHomeNavigationBarItemOrdinal: MutableIntState,
) {
    // Both conditions must hold, so a user with no space rooms who can still create spaces keeps
    // the current tab.
    if (!homeSpacesState.canCreateSpaces && homeSpacesState.spaceRooms.isEmpty()) {
        currentHomeNavigationBarItemOrdinal.intValue = HomeNavigationBarItem.Chats.ordinal
    }
}
