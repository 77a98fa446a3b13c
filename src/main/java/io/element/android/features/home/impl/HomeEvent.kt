/*
 * Defines the closed set of home-screen actions as one sealed interface, each case carrying only
 * the data it needs. A when covering every case without else stops compiling once a case is added.
 */
package io.element.android.features.home.impl

import io.element.android.libraries.matrix.api.core.UserId

sealed interface HomeEvent {
    data class SwitchToAccount(val sessionId: UserId) : HomeEvent
    data class SelectHomeNavigationBarItem(val item: HomeNavigationBarItem) : HomeEvent
    /**
     * Toggles carry no target value, so whoever handles them must flip its own current state.
     */
    data object ToggleSetkaLite : HomeEvent
    data object ToggleQuickTheme : HomeEvent
    data object OpenStatusEmojiPicker : HomeEvent
    data object CloseStatusEmojiPicker : HomeEvent
    data class SelectStatusEmoji(val mxcUrl: String?) : HomeEvent
    data object DismissSetkaLiteSuggestion : HomeEvent
    data object RefreshSetkaLiteSync : HomeEvent
    data object RefreshContacts : HomeEvent
    data object RefreshSetkaPlus : HomeEvent
    data object ClearSetkaPlusError : HomeEvent
    data object ClearSetkaPlusVoucherNotice : HomeEvent
    data object DismissSetkaPlusPaymentResult : HomeEvent
    /**
     * Redeem carries no code, so the typed text must be kept between these events.
     */
    data class SetkaPlusVoucherCodeChanged(val code: String) : HomeEvent
    data object RedeemSetkaPlusVoucher : HomeEvent
    data class BuySetkaPlusPlan(val planId: String) : HomeEvent
    data object OpenTransferQueue : HomeEvent
    data object DismissTransferQueue : HomeEvent
    data object ClearTransferQueueCompleted : HomeEvent
}
