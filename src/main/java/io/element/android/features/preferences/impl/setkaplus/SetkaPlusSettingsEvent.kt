/*
 * Closed set of actions the plan settings screen can emit: refreshing, editing and redeeming a
 * voucher, buying a plan by id, and clearing one-shot results. Because the interface is sealed, an
 * exhaustive when must handle every case.
 */
package io.element.android.features.preferences.impl.setkaplus

sealed interface SetkaPlusSettingsEvent {
    data object Refresh : SetkaPlusSettingsEvent
    data class VoucherCodeChanged(val code: String) : SetkaPlusSettingsEvent
    data object RedeemVoucher : SetkaPlusSettingsEvent
    data class BuyPlan(val planId: String) : SetkaPlusSettingsEvent
    data object DismissPaymentResult : SetkaPlusSettingsEvent
    data object ClearSuccess : SetkaPlusSettingsEvent
    data object ClearVoucherNotice : SetkaPlusSettingsEvent
    data object ClearError : SetkaPlusSettingsEvent
}
