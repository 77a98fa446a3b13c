// Part of the stand-in homeserver (tests and the start command only): Setka Plus, the paid
// subscription. A billing stand-in: the plans are the server's own list, a payment is created
// with a checkout page that takes no money and stays pending, no subscription is ever active, and
// every promo code is refused. Nothing here can make a user paid.
package io.element.android.stubs.homeserver

private const val C = "/_matrix/client/v3/user/{userId}/setka_plus"

class SetkaPlusEndpoints(private val state: ServerState, private val router: Router, private val baseUrl: () -> String) {
    /** The plans on sale. */
    val plans = mutableListOf(
        jsonOf("id" to "plus_month", "name" to "Plus", "price_rub" to 199.0, "duration_days" to 30, "features" to listOf("Emoji packs"), "sort_order" to 1),
    )

    /** Whether plans may be paid by card; without it only promo codes are taken. */
    @Volatile
    var checkoutEnabled = true

    /** Payments by id: the user, the plan and the status (always "pending"). */
    val payments = mutableMapOf<String, Triple<String, String, String>>()

    fun register() = with(router) {
        route("GET", "$C/subscription") { request, user ->
            requireSelf(request.param(0), user!!)
            Response.json(jsonOf("tier" to "free", "status" to "inactive", "is_active" to false))
        }
        route("GET", "$C/plans") { request, user ->
            requireSelf(request.param(0), user!!)
            Response.json(jsonOf("plans" to state.read { plans.toList() }, "checkout_enabled" to checkoutEnabled, "vouchers_enabled" to true))
        }
        route("GET", "$C/config") { request, user ->
            requireSelf(request.param(0), user!!)
            Response.json(jsonOf("checkout_enabled" to checkoutEnabled, "vouchers_enabled" to true))
        }
        route("POST", "$C/vouchers/redeem") { request, user ->
            requireSelf(request.param(0), user!!)
            throw MatrixError(404, "M_NOT_FOUND", "Voucher not found")
        }
        route("POST", "$C/payments/payanyway/create") { request, user ->
            requireSelf(request.param(0), user!!)
            if (!checkoutEnabled) forbidden("Checkout is disabled")
            val planId = request.body.string("plan_id") ?: badRequest("No plan_id")
            if (state.read { plans.none { it.string("id") == planId } }) notFound("Unknown plan $planId")
            val paymentId = state.write { "pay_${payments.size + 1}".also { payments[it] = Triple(user.userId, planId, "pending") } }
            Response.json(jsonOf("payment_id" to paymentId, "checkout_url" to "${baseUrl()}/setka_plus/checkout/$paymentId"))
        }
        route("GET", "/setka_plus/checkout/{paymentId}", authenticated = false) { _, _ ->
            Response(200, "<html><body>Stand-in checkout: no payment is taken here.</body></html>".encodeToByteArray(), "text/html")
        }
        route("GET", "$C/payments/{paymentId}") { request, user ->
            requireSelf(request.param(0), user!!)
            val (owner, planId, status) = state.read { payments[request.param(1)] } ?: notFound("Unknown payment")
            if (owner != user.userId) notFound("Unknown payment")
            Response.json(jsonOf("payment_id" to request.param(1), "status" to status, "plan_id" to planId, "subscription_active" to false))
        }
    }
}
