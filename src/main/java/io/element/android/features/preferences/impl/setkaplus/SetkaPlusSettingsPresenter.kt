/*
 * Runs the Setka Plus settings screen. It keeps the screen's values in remembered Compose state
 * and loads the subscription, plan catalog and checkout config when the screen first opens and
 * again after a confirmed payment. It also turns UI events into service calls. refresh, buyPlan
 * and redeemVoucher each launch a coroutine in the composition scope and write their results into
 * the MutableState holders they receive, so present() picks up the new values on recomposition.
 * Payment progress comes from the coordinator's flowState, which is collected here and handed to
 * the state unchanged.
 */
package io.element.android.features.preferences.impl.setkaplus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Inject
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.setka.SetkaAnalyticsService
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentCoordinator
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState
import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.libraries.matrix.api.setka.SetkaPlusService
import io.element.android.libraries.matrix.api.setka.SetkaPlusSubscription
import io.element.android.libraries.matrix.api.setka.formatSetkaPlusVoucherRedeemError
import io.element.android.libraries.matrix.api.setka.isSetkaCheckoutDisabledError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Presenter для экрана настроек Setka Plus.
 */
@Inject
class SetkaPlusSettingsPresenter(
    private val setkaPlusService: SetkaPlusService,
    private val setkaPlusPaymentCoordinator: SetkaPlusPaymentCoordinator,
    private val setkaAnalyticsService: SetkaAnalyticsService,
) : Presenter<SetkaPlusSettingsState> {
    @Composable
    override fun present(): SetkaPlusSettingsState {
        // Coroutines launched by events belong to this composition and are cancelled when it
        // leaves.
        val coroutineScope = rememberCoroutineScope()
        // Starts as true so the first frame shows loading before the initial refresh finishes.
        val isLoading = remember { mutableStateOf(true) }
        val subscription = remember { mutableStateOf<SetkaPlusSubscriptionUi?>(null) }
        val plans = remember { mutableStateOf<List<SetkaPlusPlanUi>>(emptyList()) }
        // Stays true until a checkout config says otherwise; buyPlan can also set it to false when
        // the server reports that checkout is disabled.
        val checkoutEnabled = remember { mutableStateOf(true) }
        val vouchersEnabled = remember { mutableStateOf(true) }
        val voucherCode = remember { mutableStateOf("") }
        val voucherFooterText = remember { mutableStateOf("") }
        val voucherNotice = remember { mutableStateOf<String?>(null) }
        val voucherNoticeIsSuccess = remember { mutableStateOf(false) }
        val isRedeemingVoucher = remember { mutableStateOf(false) }
        // Holds the id of the plan whose payment is being created, or null when no payment is
        // being created.
        val busyPlanId = remember { mutableStateOf<String?>(null) }
        val error = remember { mutableStateOf<String?>(null) }
        val success = remember { mutableStateOf<String?>(null) }
        val paymentFlowState by setkaPlusPaymentCoordinator.flowState.collectAsState()

        // The Unit key means the initial load runs once each time this composition starts.
        LaunchedEffect(Unit) {
            refresh(coroutineScope, isLoading, error, subscription, plans, checkoutEnabled, vouchersEnabled, voucherFooterText)
        }

        // Reload the subscription silently once a payment has been confirmed
        LaunchedEffect(paymentFlowState) {
            // The effect restarts on every flowState change, but only Confirmed reloads, and with
            // showLoading false, so no spinner appears.
            if (paymentFlowState is SetkaPlusPaymentFlowState.Confirmed) {
                refresh(coroutineScope, isLoading, error, subscription, plans, checkoutEnabled, vouchersEnabled, voucherFooterText, showLoading = false)
            }
        }

        fun onEvent(event: SetkaPlusSettingsEvent) {
            when (event) {
                SetkaPlusSettingsEvent.Refresh -> {
                    // A manual refresh shows the loading indicator and clears the current error
                    // before it reloads.
                    refresh(coroutineScope, isLoading, error, subscription, plans, checkoutEnabled, vouchersEnabled, voucherFooterText)
                }
                is SetkaPlusSettingsEvent.BuyPlan -> {
                    buyPlan(coroutineScope, checkoutEnabled, error, subscription, plans, busyPlanId, voucherNoticeIsSuccess, voucherNotice, event.planId)
                }
                is SetkaPlusSettingsEvent.VoucherCodeChanged -> {
                    // The raw text is stored as typed; trimming happens only when the code is
                    // redeemed.
                    voucherCode.value = event.code
                }
                SetkaPlusSettingsEvent.RedeemVoucher -> {
                    redeemVoucher(coroutineScope, voucherCode, voucherNoticeIsSuccess, voucherNotice, isRedeemingVoucher, subscription)
                }
                SetkaPlusSettingsEvent.ClearVoucherNotice -> {
                    voucherNotice.value = null
                }
                SetkaPlusSettingsEvent.ClearError -> error.value = null
                SetkaPlusSettingsEvent.ClearSuccess -> success.value = null
                // The coordinator owns the payment result; the dismissed state comes back through
                // collectAsState.
                SetkaPlusSettingsEvent.DismissPaymentResult -> setkaPlusPaymentCoordinator.dismissResult()
            }
        }

        // A new state object is built on every recomposition; eventSink points at the local
        // onEvent, which captures the same remembered holders.
        return SetkaPlusSettingsState(
            isLoading = isLoading.value,
            subscription = subscription.value,
            plans = plans.value,
            checkoutEnabled = checkoutEnabled.value,
            vouchersEnabled = vouchersEnabled.value,
            voucherCode = voucherCode.value,
            voucherFooterText = voucherFooterText.value,
            voucherNotice = voucherNotice.value,
            voucherNoticeIsSuccess = voucherNoticeIsSuccess.value,
            isRedeemingVoucher = isRedeemingVoucher.value,
            busyPlanId = busyPlanId.value,
            errorMessage = error.value,
            successMessage = success.value,
            paymentFlowState = paymentFlowState,
            eventSink = ::onEvent,
        )
    }

    /**
     * Fetches three results one after another and applies only those that succeeded. A failed
     * catalog or config keeps the previous plans and flags.
     */
    private fun refresh(
        coroutineScope: CoroutineScope,
        isLoading: MutableState<Boolean>,
        error: MutableState<String?>,
        subscription: MutableState<SetkaPlusSubscriptionUi?>,
        plans: MutableState<List<SetkaPlusPlanUi>>,
        checkoutEnabled: MutableState<Boolean>,
        vouchersEnabled: MutableState<Boolean>,
        voucherFooterText: MutableState<String>,
        showLoading: Boolean = true,
    ) {
        coroutineScope.launch {
            try {
                // When showLoading is false the error is not cleared here, but it is overwritten
                // at the end in either case.
                if (showLoading) {
                    isLoading.value = true
                    error.value = null
                }
                val subscriptionResult = setkaPlusService.getSubscription()
                val planCatalogResult = setkaPlusService.getPlansCatalog()
                val checkoutConfigResult = setkaPlusService.getCheckoutConfig()

                // Unlike plans, a failed subscription load resets the subscription to null.
                subscription.value = subscriptionResult.getOrNull()?.toUi()
                val catalog = planCatalogResult.getOrNull()
                // Falls back to the config embedded in the catalog. If both are missing, the three
                // checkout flags keep their previous values.
                val checkoutConfig = checkoutConfigResult.getOrNull() ?: catalog?.checkoutConfig
                catalog?.let { plans.value = it.plans.map { plan -> plan.toUi() } }
                checkoutConfig?.let {
                    checkoutEnabled.value = it.checkoutEnabled
                    vouchersEnabled.value = it.vouchersEnabled
                    voucherFooterText.value = it.voucherFooterText
                }

                // Order of precedence: the subscription error, then the catalog error, then an
                // empty-catalog message. An exception with a null message falls through to the
                // next choice. Example: the catalog succeeds with zero plans and checkout is
                // enabled, so the no-plans message is shown; with checkout disabled the error is
                // null. A config failure alone never sets an error.
                error.value = subscriptionResult.exceptionOrNull()?.message
                    ?: planCatalogResult.exceptionOrNull()?.message
                    ?: if (planCatalogResult.isSuccess && plans.value.isEmpty() && checkoutEnabled.value) {
                        "Нет доступных тарифов на сервере."
                    } else {
                        null
                    }
            } finally {
                // The finally block clears loading even if the coroutine is cancelled, and also
                // runs on silent reloads.
                isLoading.value = false
            }
        }
    }

    /**
     * Checks run in order: checkout allowed, no active subscription, plan exists. The first
     * failing check sets an error and returns before any network call.
     */
    private fun buyPlan(
        coroutineScope: CoroutineScope,
        checkoutEnabled: MutableState<Boolean>,
        error: MutableState<String?>,
        subscription: MutableState<SetkaPlusSubscriptionUi?>,
        plans: MutableState<List<SetkaPlusPlanUi>>,
        busyPlanId: MutableState<String?>,
        voucherNoticeIsSuccess: MutableState<Boolean>,
        voucherNotice: MutableState<String?>,
        planId: String,
    ) {
        coroutineScope.launch {
            if (!checkoutEnabled.value) {
                error.value = "Оплата картой временно недоступна. Используйте промокод."
                return@launch
            }
            if (subscription.value?.isActive == true) {
                error.value = "Подписка уже активна"
                return@launch
            }
            // Looks the plan up in the list loaded now, so an id missing after a refresh gives the
            // not-found error.
            val plan = plans.value.firstOrNull { it.id == planId }
            if (plan == null) {
                error.value = "Тариф не найден"
                return@launch
            }
            // Marks the plan busy before the network call; it is cleared after both the success
            // and failure branches.
            busyPlanId.value = plan.id
            error.value = null
            // Rebuilds the service plan from the UI fields, which toUi copied unchanged.
            val paymentResult = setkaPlusService.createPayment(
                SetkaPlusPlan(
                    id = plan.id,
                    name = plan.name,
                    priceRub = plan.priceRub,
                    durationDays = plan.durationDays,
                    features = plan.features,
                    active = plan.active,
                ),
            )
            paymentResult.onSuccess { payment ->
                setkaAnalyticsService.trackEvent("plus.checkout_started", mapOf("plan_id" to plan.id))
                // Opens checkout through the coordinator; the outcome returns through flowState
                // and the Confirmed effect above.
                setkaPlusPaymentCoordinator.openCheckout(payment.paymentId, payment.checkoutUrl)
            }.onFailure {
                // When the server reports that checkout is disabled, the screen switches to
                // voucher mode: card checkout is turned off and a non-success voucher notice
                // replaces the error.
                if (isSetkaCheckoutDisabledError(it)) {
                    checkoutEnabled.value = false
                    error.value = null
                    voucherNoticeIsSuccess.value = false
                    voucherNotice.value = "Используйте промокод для активации"
                } else {
                    error.value = it.message ?: "Не удалось создать платеж"
                }
            }
            busyPlanId.value = null
        }
    }

    /**
     * Trims the code; a blank code sets a failure notice and makes no call.
     */
    private fun redeemVoucher(
        coroutineScope: CoroutineScope,
        voucherCode: MutableState<String>,
        voucherNoticeIsSuccess: MutableState<Boolean>,
        voucherNotice: MutableState<String?>,
        isRedeemingVoucher: MutableState<Boolean>,
        subscription: MutableState<SetkaPlusSubscriptionUi?>,
    ) {
        coroutineScope.launch {
            val code = voucherCode.value.trim()
            if (code.isBlank()) {
                voucherNoticeIsSuccess.value = false
                voucherNotice.value = "Введите промокод"
                return@launch
            }
            // Clears the previous notice while the request runs.
            isRedeemingVoucher.value = true
            voucherNotice.value = null
            val result = setkaPlusService.redeemVoucher(code)
            result
                .onSuccess {
                    // Replaces the subscription directly from the redeem response, without a
                    // refresh.
                    subscription.value = it.subscription.toUi()
                    // The input is cleared only on success, so a failed code stays in place for
                    // editing.
                    voucherCode.value = ""
                    voucherNoticeIsSuccess.value = true
                    voucherNotice.value = "Промокод активирован"
                    setkaAnalyticsService.trackEvent("plus.subscription_activated", mapOf("source" to "voucher"))
                }
                .onFailure {
                    voucherNoticeIsSuccess.value = false
                    // The notice text comes from formatSetkaPlusVoucherRedeemError.
                    voucherNotice.value = formatSetkaPlusVoucherRedeemError(it)
                }
            isRedeemingVoucher.value = false
        }
    }
}

/**
 * Copies the four subscription fields unchanged into the UI model.
 */
private fun SetkaPlusSubscription.toUi() = SetkaPlusSubscriptionUi(
    tier = tier,
    planName = planName,
    status = status,
    isActive = isActive,
)

/**
 * Plan fields are copied unchanged into the UI model.
 */
private fun SetkaPlusPlan.toUi() = SetkaPlusPlanUi(
    id = id,
    name = name,
    priceRub = priceRub,
    durationDays = durationDays,
    features = features,
    active = active,
)
