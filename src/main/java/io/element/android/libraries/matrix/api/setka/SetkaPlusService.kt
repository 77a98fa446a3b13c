/*
 * Declares suspend operations for Setka Plus subscriptions, plans, the catalog, vouchers, checkout
 * config and payments, each returning a Result, and defines the subscription data class.
 */
package io.element.android.libraries.matrix.api.setka

interface SetkaPlusService {
    /**
     * The result type allows a successful null, which is distinct from a failure.
     */
    suspend fun getSubscription(): Result<SetkaPlusSubscription?>
    suspend fun getPlans(): Result<List<SetkaPlusPlan>>
    suspend fun getPlansCatalog(): Result<SetkaPlusCatalog>
    suspend fun redeemVoucher(code: String): Result<SetkaPlusVoucherRedemption>
    suspend fun getCheckoutConfig(): Result<SetkaPlusCheckoutConfig?>
    suspend fun createPayment(plan: SetkaPlusPlan): Result<SetkaPlusPaymentRequest>
    /**
     * Takes the paymentId carried by a SetkaPlusPaymentRequest; a successful null result is
     * possible.
     */
    suspend fun getPaymentStatus(paymentId: String): Result<SetkaPlusPayment?>
}

/** The user's Setka Plus subscription. */
data class SetkaPlusSubscription(
    val tier: String,
    val planName: String?,
    val status: String,
    val isActive: Boolean,
)
