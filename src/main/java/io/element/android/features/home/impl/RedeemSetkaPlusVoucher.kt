/*
 * Redeems the promo code typed into the home plus-subscription state and reports the outcome
 * through that same state. A blank code gets an immediate message and no service call. Otherwise
 * the code sets a busy flag and calls the service. On success it stores the new subscription,
 * clears the input and shows a success message. On failure it shows a formatted error, and in both
 * cases it then clears the busy flag.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import io.element.android.libraries.matrix.api.setka.formatSetkaPlusVoucherRedeemError

suspend fun redeemSetkaPlusVoucher(
    presenter: HomePresenter,
    setkaPlusStateDelegate: MutableState<HomeSetkaPlusState>,
) {
    // Trimmed so that stray spaces around a pasted code are not sent to the service.
    val voucherCode = setkaPlusStateDelegate.value.voucherCode.trim()
    // Returns before the busy flag is set, so an empty or whitespace-only input never reaches the
    // service.
    if (voucherCode.isBlank()) {
        setkaPlusStateDelegate.value = setkaPlusStateDelegate.value.copy(
            voucherMessage = "Введите промокод",
            isVoucherSuccess = false,
        )
        return
    }

    // Clears any previous message so an old success or error does not show during the new attempt.
    setkaPlusStateDelegate.value = setkaPlusStateDelegate.value.copy(
        voucherMessage = null,
        isRedeemingVoucher = true,
    )

    presenter.setkaPlusService.redeemVoucher(voucherCode)
        .fold(
            onSuccess = { redemption ->
                setkaPlusStateDelegate.value = setkaPlusStateDelegate.value.copy(
                    subscription = redemption.subscription.toHomeState(),
                    voucherCode = "",
                    voucherMessage = "Промокод активирован",
                    isVoucherSuccess = true,
                )
            },
            onFailure = { error ->
                setkaPlusStateDelegate.value = setkaPlusStateDelegate.value.copy(
                    voucherMessage = formatSetkaPlusVoucherRedeemError(error),
                    isVoucherSuccess = false,
                )
            },
        )

    // Runs after either branch of the fold, so the busy flag ends false on success and on failure
    // alike.
    setkaPlusStateDelegate.value = setkaPlusStateDelegate.value.copy(
        isRedeemingVoucher = false,
    )
}
