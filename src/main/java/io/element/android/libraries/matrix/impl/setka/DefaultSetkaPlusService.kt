/*
 * Reads and changes the current user's Setka Plus subscription, plans, checkout config, vouchers
 * and payments by sending authenticated requests through the MatrixClient and decoding the JSON
 * replies into domain types. Each public call builds its path with setkaPath, then passes it to
 * requestGet or requestBody, which add the client v3 prefix and decode the body. Transport and
 * decoding failures come back as a failed Result.
 */
package io.element.android.libraries.matrix.impl.setka

import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.setka.SetkaPlusCatalog
import io.element.android.libraries.matrix.api.setka.SetkaPlusCheckoutConfig
import io.element.android.libraries.matrix.api.setka.SetkaPlusPayment
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentRequest
import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.libraries.matrix.api.setka.SetkaPlusService
import io.element.android.libraries.matrix.api.setka.SetkaPlusSubscription
import io.element.android.libraries.matrix.api.setka.SetkaPlusVoucherRedemption
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.URLEncoder

@ContributesBinding(SessionScope::class)
@SingleIn(SessionScope::class)
class DefaultSetkaPlusService(
    private val matrixClient: MatrixClient,
) : SetkaPlusService {
    /**
     * Unknown server keys are ignored when decoding, and with explicitNulls off, null properties
     * are left out when encoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    override suspend fun getSubscription(): Result<SetkaPlusSubscription?> {
        return requestGet<SubscriptionResponse?>(setkaPath("/subscription"))
            .map { it?.toDomain() }
    }

    override suspend fun getPlans(): Result<List<SetkaPlusPlan>> {
        return getPlansCatalog().map { it.plans }
    }

    override suspend fun getPlansCatalog(): Result<SetkaPlusCatalog> {
        return requestGet<PlansResponse>(setkaPath("/plans"))
            .map { it.toCatalog() }
    }

    override suspend fun getCheckoutConfig(): Result<SetkaPlusCheckoutConfig?> {
        // If the /config request or its decoding fails, recoverCatching asks the plans endpoint
        // instead. A failure there becomes the returned failure.
        return requestGet<CheckoutConfigResponse>(setkaPath("/config"))
            .map { it.toDomain() }
            .recoverCatching {
                // Fall back to the checkout config shipped with the plans catalog
                getPlansCatalog().getOrThrow().checkoutConfig
            }
    }

    override suspend fun redeemVoucher(code: String): Result<SetkaPlusVoucherRedemption> {
        val normalizedCode = code.trim()
        // A blank code throws IllegalArgumentException at once instead of returning a failed
        // Result. For example, "   " trims to "".
        require(normalizedCode.isNotBlank()) { "Voucher code is empty" }
        val body = buildJsonObject {
            put("code", normalizedCode)
        }
        return requestBody<VoucherRedeemResponse>(
            "POST",
            setkaPath("/vouchers/redeem"),
            json.encodeToString(JsonObject.serializer(), body),
        ).map { it.toDomain() }
    }

    override suspend fun createPayment(plan: SetkaPlusPlan): Result<SetkaPlusPaymentRequest> {
        val body = buildJsonObject {
            // The plan's priceRub, name and id are sent as they are, with no conversion.
            put("amount", plan.priceRub)
            put("description", plan.name)
            put("plan_id", plan.id)
        }
        return requestBody<PaymentResponse>(
            "POST",
            setkaPath("/payments/payanyway/create"),
            json.encodeToString(JsonObject.serializer(), body),
        ).map { it.toDomain() }
    }

    override suspend fun getPaymentStatus(paymentId: String): Result<SetkaPlusPayment?> {
        val normalizedId = paymentId.trim()
        require(normalizedId.isNotBlank()) { "Payment id is empty" }
        return requestGet<PaymentStatusResponse>(setkaPath("/payments/${encodePathSegment(normalizedId)}"))
            .map { it.toDomain(normalizedId) }
    }

    /**
     * The reified T lets decodeFromString pick the serializer. mapCatching turns decoding
     * exceptions into a failed Result.
     */
    private suspend inline fun <reified T> requestGet(path: String): Result<T> {
        return matrixClient.executeAuthenticatedRequest(
            method = "GET",
            path = clientV3Path(path),
        ).mapCatching { body ->
            json.decodeFromString<T>(body.decodeToString())
        }
    }

    /**
     * The body string is sent as UTF-8 bytes, and the reply is decoded the same way as in
     * requestGet.
     */
    private suspend inline fun <reified T> requestBody(method: String, path: String, body: String): Result<T> {
        return matrixClient.executeAuthenticatedRequest(
            method = method,
            path = clientV3Path(path),
            body = body.encodeToByteArray(),
        ).mapCatching { responseBody ->
            json.decodeFromString<T>(responseBody.decodeToString())
        }
    }

    private fun clientV3Path(path: String): String {
        return "/_matrix/client/v3$path"
    }

    private fun setkaPath(suffix: String): String {
        // The session id is encoded as one segment. For example, "@user:example.org" becomes
        // "%40user%3Aexample.org".
        return "/user/${encodePathSegment(matrixClient.sessionId.value)}/setka_plus$suffix"
    }

    private fun encodePathSegment(value: String): String {
        // URLEncoder applies form encoding, so a space becomes "+" rather than "%20".
        return URLEncoder.encode(value, Charsets.UTF_8.name())
    }
}
