/*
 * An immutable snapshot that the presenter rebuilds on each recomposition. The screen reads its
 * values and sends user actions back through eventSink. The defaults describe an idle screen with
 * checkout and vouchers allowed and no plan busy.
 */
package io.element.android.features.preferences.impl.setkaplus

import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState

data class SetkaPlusSettingsState(
    val isLoading: Boolean = false,
    val subscription: SetkaPlusSubscriptionUi? = null,
    val plans: List<SetkaPlusPlanUi> = emptyList(),
    val checkoutEnabled: Boolean = true,
    val vouchersEnabled: Boolean = true,
    val voucherCode: String = "",
    val voucherFooterText: String = "",
    /** The outcome of the last voucher redemption attempt, success or error. */
    val voucherNotice: String? = null,
    val voucherNoticeIsSuccess: Boolean = false,
    val isRedeemingVoucher: Boolean = false,
    val busyPlanId: String? = null,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val paymentFlowState: SetkaPlusPaymentFlowState = SetkaPlusPaymentFlowState.Idle,
    val eventSink: (SetkaPlusSettingsEvent) -> Unit,
)
