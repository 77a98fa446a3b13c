/*
 * Runs one purchase attempt for a plan chosen in the composer, reading and writing the shared
 * Setka composer state. It returns early when checkout is off or a subscription is active.
 * Otherwise it marks the plan as busy, asks the presenter's service for a payment and opens the
 * returned checkout page.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.libraries.matrix.api.setka.isSetkaCheckoutDisabledError

/**
 * Покупка тарифа Setka.
 *
 * Создаёт платёж и открывает страницу оплаты.
 */
internal class BuySetkaPlanAction(
    private val presenter: MessageComposerPresenter,
    private val setkaState: MutableState<SetkaComposerState>,
    private val event: MessageComposerEvent.BuySetkaPlan,
) {
    suspend operator fun invoke() {
        // Если checkout выключен, вместо оплаты показываем подсказку про промокод.
        if (!setkaState.value.checkoutEnabled) {
            setkaState.value = setkaState.value.copy(
                voucherNotice = "Используйте промокод для активации",
                voucherInProgress = false,
            )
            return
        }
        // A null subscription counts as not active, so the purchase goes ahead.
        if (setkaState.value.subscription?.isActive == true) {
            setkaState.value = setkaState.value.copy(
                errorMessage = "Подписка уже активна",
            )
            return
        }
        // Setting the plan id before the network call lets the UI mark this plan as busy, and
        // clearing the error hides a stale message.
        setkaState.value = setkaState.value.copy(
            plusServicePurchasePlanId = event.plan.id,
            errorMessage = null,
        )
        val paymentResult = presenter.setkaService.createPlusPayment(event.plan)
        paymentResult.onSuccess { payment ->
            presenter.openSetkaPayment(payment.checkoutUrl, payment.paymentId)
        }
        val paymentError = paymentResult.exceptionOrNull()
        if (paymentError != null) {
            // A checkout-disabled failure sets checkoutEnabled to false, so the next attempt takes
            // the early return above and no error text is shown.
            val checkoutDisabled = isSetkaCheckoutDisabledError(paymentError)
            setkaState.value = setkaState.value.copy(
                checkoutEnabled = if (checkoutDisabled) false else setkaState.value.checkoutEnabled,
                voucherNotice = if (checkoutDisabled) "Используйте промокод для активации" else setkaState.value.voucherNotice,
                voucherInProgress = false,
                errorMessage = if (checkoutDisabled) null else paymentError.message ?: "Не удалось создать платеж",
            )
        }
        // This runs after both success and failure results, so the busy marker is cleared either
        // way.
        setkaState.value = setkaState.value.copy(
            plusServicePurchasePlanId = null,
        )
    }
}
