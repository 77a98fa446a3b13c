/*
 * Drives a payment from checkout to a final state, which it publishes through a state flow.
 * Opening checkout or calling beginPayment marks the payment as confirming and starts a background
 * job that asks the payment service for its status every few seconds. Browser returns arrive
 * through the return notifier, are filtered to this session, and restart that job with an
 * immediate check. All entry points share the active payment id, the single poll job and the flow
 * state, and dismissResult resets all three.
 */
package io.element.android.libraries.matrix.impl.setka

import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.di.annotations.SessionCoroutineScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.setka.SetkaAnalyticsService
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentCoordinator
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentReturnNotifier
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentReturnOutcome
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentStatus
import io.element.android.libraries.matrix.api.setka.SetkaPlusService
import io.element.android.services.toolbox.api.intent.ExternalIntentLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * One instance per session, so every screen observing flowState sees the same payment progress.
 */
@SingleIn(scope = SessionScope::class)
@ContributesBinding(scope = SessionScope::class)
class DefaultSetkaPlusPaymentCoordinator(
    private val setkaPlusService: SetkaPlusService,
    private val returnNotifier: SetkaPlusPaymentReturnNotifier,
    private val matrixClient: MatrixClient,
    private val externalIntentLauncher: ExternalIntentLauncher,
    private val setkaAnalyticsService: SetkaAnalyticsService,
    @SessionCoroutineScope
    private val sessionCoroutineScope: CoroutineScope,
) : SetkaPlusPaymentCoordinator {
    /**
     * Set by beginPayment and onBrowserReturn and cleared by dismissResult; the timeout branch
     * reads it so that only the current payment is marked failed.
     */
    private var activePaymentId: String? = null
    /**
     * Holds at most one job, because startPolling cancels the previous one before launching a new
     * one.
     */
    private var pollJob: Job? = null

    private val _flowState = MutableStateFlow<SetkaPlusPaymentFlowState>(SetkaPlusPaymentFlowState.Idle)
    override val flowState: StateFlow<SetkaPlusPaymentFlowState> = _flowState.asStateFlow()

    init {
        // Browser returns that belong to another session are ignored.
        sessionCoroutineScope.launch {
            // Collection lasts as long as the session scope, so returns are handled even when no
            // screen is observing.
            returnNotifier.returns.collect { returnData ->
                if (returnData.sessionId != matrixClient.sessionId) return@collect
                onBrowserReturn(returnData.paymentId, returnData.outcome)
            }
        }
    }

    override fun openCheckout(paymentId: String, checkoutUrl: String?) {
        val normalizedPaymentId = paymentId.trim()
        // A blank id is ignored with no state change and no polling.
        if (normalizedPaymentId.isBlank()) return
        val safeUrl = normalizeSetkaPlusCheckoutUrl(checkoutUrl)
        // A rejected URL fails the flow straight away, without launching a browser or polling.
        if (safeUrl == null) {
            _flowState.value = SetkaPlusPaymentFlowState.Failed(
                paymentId = normalizedPaymentId,
                message = "Неверная ссылка оплаты. Обновите приложение или обратитесь в поддержку.",
            )
            Timber.w("Setka Plus openCheckout rejected paymentId=%s rawUrl=%s", normalizedPaymentId, checkoutUrl)
            return
        }
        Timber.d("Setka Plus openCheckout paymentId=%s url=%s", normalizedPaymentId, safeUrl)
        externalIntentLauncher.launch(buildSetkaPlusCheckoutIntent(safeUrl))
        // Polling starts only after the checkout intent has been handed to the launcher.
        beginPayment(normalizedPaymentId)
    }

    override fun beginPayment(paymentId: String) {
        val normalizedPaymentId = paymentId.trim()
        if (normalizedPaymentId.isBlank()) return
        activePaymentId = normalizedPaymentId
        _flowState.value = SetkaPlusPaymentFlowState.Confirming(normalizedPaymentId)
        startPolling(normalizedPaymentId)
    }

    override fun onBrowserReturn(paymentId: String, outcome: SetkaPlusPaymentReturnOutcome) {
        val normalizedPaymentId = paymentId.trim()
        if (normalizedPaymentId.isBlank()) return
        activePaymentId = normalizedPaymentId
        when (outcome) {
            SetkaPlusPaymentReturnOutcome.SUCCESS -> {
                // A success redirect never downgrades a payment that polling has already
                // confirmed.
                if (_flowState.value !is SetkaPlusPaymentFlowState.Confirmed) {
                    _flowState.value = SetkaPlusPaymentFlowState.Confirming(normalizedPaymentId)
                }
            }
            SetkaPlusPaymentReturnOutcome.FAIL -> {
                // A fail redirect only ends a payment that is still confirming. Idle, Confirmed
                // and Failed states are left as they are.
                if (_flowState.value is SetkaPlusPaymentFlowState.Confirming) {
                    _flowState.value = SetkaPlusPaymentFlowState.Failed(
                        paymentId = normalizedPaymentId,
                        message = "Оплата не завершена",
                    )
                    stopPolling()
                }
            }
            SetkaPlusPaymentReturnOutcome.UNKNOWN -> Unit
        }
        // Polling restarts for every outcome, so a later server status of paid or failed can still
        // replace the state set above.
        startPolling(normalizedPaymentId, acceleratedCheckNow = true)
    }

    /**
     * Cancels polling before resetting, so a running job cannot overwrite Idle with a stale
     * result.
     */
    override fun dismissResult() {
        stopPolling()
        activePaymentId = null
        _flowState.value = SetkaPlusPaymentFlowState.Idle
    }

    private fun startPolling(paymentId: String, acceleratedCheckNow: Boolean = false) {
        pollJob?.cancel()
        pollJob = sessionCoroutineScope.launch {
            if (acceleratedCheckNow) {
                checkPaymentStatus(paymentId)
            }
            // The deadline starts after the optional immediate check. With a 3 s interval and a 10
            // min limit, that allows about 200 checks.
            val deadline = System.currentTimeMillis() + POLL_TIMEOUT_MS
            while (isActive && System.currentTimeMillis() < deadline) {
                if (checkPaymentStatus(paymentId)) return@launch
                delay(POLL_INTERVAL_MS)
            }
            // Reached when the deadline passes without a final status; the id check limits the
            // failure to the payment still being tracked.
            if (_flowState.value is SetkaPlusPaymentFlowState.Confirming && activePaymentId == paymentId) {
                _flowState.value = SetkaPlusPaymentFlowState.Failed(
                    paymentId = paymentId,
                    message = "Не удалось подтвердить оплату. Попробуйте обновить статус позже.",
                )
            }
        }
    }

    private suspend fun checkPaymentStatus(paymentId: String): Boolean {
        // A failed call or a null result counts as not final, and polling continues.
        val payment = setkaPlusService.getPaymentStatus(paymentId).getOrElse { error ->
            Timber.w(error, "Setka Plus payment status check failed for $paymentId")
            return false
        } ?: return false
        when (payment.status) {
            SetkaPlusPaymentStatus.PAID -> {
                // The payment is confirmed only once the subscription is active. A paid status
                // without it keeps polling.
                if (payment.subscriptionActive) {
                    _flowState.value = SetkaPlusPaymentFlowState.Confirmed(paymentId)
                    setkaAnalyticsService.trackEvent(
                        "plus.subscription_activated",
                        mapOf("payment_id" to paymentId),
                    )
                    // Cancels the calling job itself; the returned true also ends its loop.
                    stopPolling()
                    return true
                }
                return false
            }
            SetkaPlusPaymentStatus.FAILED, SetkaPlusPaymentStatus.CANCELED -> {
                _flowState.value = SetkaPlusPaymentFlowState.Failed(
                    paymentId = paymentId,
                    message = payment.message ?: "Оплата не прошла",
                )
                stopPolling()
                return true
            }
            SetkaPlusPaymentStatus.PENDING -> return false
        }
    }

    private fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    private companion object {
        const val POLL_INTERVAL_MS = 3_000L
        const val POLL_TIMEOUT_MS = 10 * 60_000L
    }
}
