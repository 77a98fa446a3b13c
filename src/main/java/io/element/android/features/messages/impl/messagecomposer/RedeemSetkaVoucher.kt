/*
 * Redeems the voucher code held in the composer state and records the outcome in that same state.
 * isRedeemingVoucher is raised before the service call and cleared after either outcome.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState

import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.libraries.matrix.api.setka.formatSetkaPlusVoucherRedeemError

internal suspend fun redeemSetkaVoucher(
    presenter: MessageComposerPresenter,
    setkaState: MutableState<SetkaComposerState>,
) {
    // Whitespace is trimmed first, so input made only of spaces is rejected with a prompt and no
    // service call.
    val code = setkaState.value.voucherCode.trim()
    if (code.isBlank()) {
        setkaState.value = setkaState.value.copy(voucherMessage = "Введите промокод", isVoucherRedeemed = false)
        return
    }
    setkaState.value = setkaState.value.copy(voucherMessage = null, isRedeemingVoucher = true)
    // Success stores the returned subscription and empties the input; failure keeps the code for
    // editing and shows a formatted error.
    presenter.setkaService.redeemVoucher(code)
        .onSuccess { subscription ->
            setkaState.value = setkaState.value.copy(
                subscription = subscription,
                voucherMessage = "Промокод активирован",
                voucherCode = "",
                isVoucherRedeemed = true,
            )
        }
        .onFailure { throwable ->
            setkaState.value = setkaState.value.copy(
                voucherMessage = formatSetkaPlusVoucherRedeemError(throwable),
                isVoucherRedeemed = false,
            )
        }
    setkaState.value = setkaState.value.copy(isRedeemingVoucher = false)
}
