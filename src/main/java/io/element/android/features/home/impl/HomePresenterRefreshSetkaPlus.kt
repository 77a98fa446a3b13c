/*
 * Fetches the subscription, the plans catalog and the checkout config one after another from the
 * presenter's service, then merges them into a single state update. A missing checkout config
 * falls back to the catalog's own, and missing flags count as enabled. The loading flag is set
 * only on request but is cleared in every case, including when a call throws.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState

internal class HomePresenterRefreshSetkaPlus(
    private val showLoading: Boolean,
    private val presenter: HomePresenter,
    private val setkaPlusState: MutableState<HomeSetkaPlusState>,
) {
    suspend operator fun invoke() {
        // Without loading, the previous error stays visible until the new result replaces it.
        if (showLoading) {
            setkaPlusState.value = setkaPlusState.value.copy(
                isLoading = true,
                errorMessage = null,
            )
        }
        try {
            val subscriptionResult = presenter.setkaPlusService.getSubscription()
            val catalogResult = presenter.setkaPlusService.getPlansCatalog()
            val checkoutConfigResult = presenter.setkaPlusService.getCheckoutConfig()

            val subscription = subscriptionResult.getOrNull()?.toHomeState()
            val catalog = catalogResult.getOrNull()
            val checkoutConfig = checkoutConfigResult.getOrNull() ?: catalog?.checkoutConfig
            val plans = catalog?.plans.orEmpty().map { it.toHomeState() }

            // A subscription failure message wins over a catalog one; with both calls succeeding,
            // the fallback text appears only for no plans, no subscription and checkout not
            // explicitly disabled.
            val errorMessage = subscriptionResult.exceptionOrNull()?.message
                ?: catalogResult.exceptionOrNull()?.message
                ?: if (
                    plans.isEmpty() &&
                    subscription == null &&
                    checkoutConfig?.checkoutEnabled != false
                ) {
                    "Сервер не вернул тарифы. Проверьте, что на homeserver включён API Сетка Plus."
                } else {
                    null
                }

            setkaPlusState.value = setkaPlusState.value.copy(
                subscription = subscription,
                plans = plans,
                checkoutEnabled = checkoutConfig?.checkoutEnabled != false,
                vouchersEnabled = checkoutConfig?.vouchersEnabled != false,
                voucherFooterText = checkoutConfig?.voucherFooterText.orEmpty(),
                errorMessage = errorMessage,
            )
        } finally {
            setkaPlusState.value = setkaPlusState.value.copy(
                isLoading = false,
            )
        }
    }
}
