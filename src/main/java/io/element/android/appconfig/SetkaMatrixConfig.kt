/*
 * Holds fixed endpoint URLs and a server name for one hosted Matrix deployment, and builds links
 * from them: a sticker pack share URL, payment return URLs for success and failure, and app
 * deeplinks for the matching payment outcome. Two predicates check whether a server name or host
 * belongs to that deployment. Every builder except the sticker one runs caller values through
 * URLEncoder with UTF-8 before inserting them.
 */
package io.element.android.appconfig

import java.net.URLEncoder
import kotlin.text.Charsets

/**
 * Endpoints of the hosted Matrix stack and helpers to build links to it.
 */
object SetkaMatrixConfig {
    const val HOME_SERVER_URL = "https://chat.example"
    const val MATRIX_CLIENT_API_URL = "https://matrix.chat.example"
    const val LIVEKIT_JWT_URL = "https://call.chat.example/livekit/jwt"
    const val CALL_BASE_URL = "https://call.chat.example/"
    const val SHARE_BASE_URL = "https://share.chat.example"
    const val WEB_BASE_URL = "https://web.chat.example"
    const val PAYANYWAY_CALLBACK_BASE_URL = "https://matrix.chat.example/setka/payanyway"
    const val PAYANYWAY_RETURN_BASE_URL = "https://matrix.chat.example/setka/payanyway/return"
    const val SETKA_PLUS_PAYMENT_DEEPLINK_PREFIX = "elementx://open"
    const val MATRIX_SERVER_NAME = "matrix.chat.example"
    const val STICKER_PACK_SHARE_URL_PREFIX = "https://matrix.chat.example/setka-pack/"
    /**
     * Equals the path part of STICKER_PACK_SHARE_URL_PREFIX, so URLs built by
     * buildStickerPackShareUrl carry this path.
     */
    const val STICKER_PACK_SHARE_PATH = "/setka-pack/"

    /**
     * The token is appended as given, without encoding.
     */
    fun buildStickerPackShareUrl(token: String): String = STICKER_PACK_SHARE_URL_PREFIX + token

    /**
     * Case-insensitive; the server name is accepted on an exact match, on the base domain itself, or
     * on any subdomain of the base domain.
     */
    fun isSetkaHomeserver(serverName: String): Boolean {
        return serverName.equals(MATRIX_SERVER_NAME, ignoreCase = true) ||
            serverName.equals("chat.example", ignoreCase = true) ||
            serverName.endsWith(".chat.example", ignoreCase = true)
    }

    /**
     * Unlike isSetkaHomeserver, subdomains are not accepted: "call.chat.example" passes that check
     * but fails this one.
     */
    fun isSetkaPaymentReturnHost(host: String): Boolean {
        return host.equals(MATRIX_SERVER_NAME, ignoreCase = true) ||
            host.equals("chat.example", ignoreCase = true)
    }

    fun buildPayAnyWaySuccessReturnUrl(userId: String, paymentId: String): String {
        // For userId "@a:b" and paymentId "7" this gives
        // .../return/success?user_id=%40a%3Ab&payment_id=7.
        return "$PAYANYWAY_RETURN_BASE_URL/success?user_id=${encodeQuery(userId)}&payment_id=${encodeQuery(paymentId)}"
    }

    fun buildPayAnyWayFailReturnUrl(userId: String, paymentId: String): String {
        return "$PAYANYWAY_RETURN_BASE_URL/fail?user_id=${encodeQuery(userId)}&payment_id=${encodeQuery(paymentId)}"
    }

    fun buildSetkaPlusPaymentSuccessDeeplink(userId: String, paymentId: String): String {
        return "$SETKA_PLUS_PAYMENT_DEEPLINK_PREFIX/${encodePath(userId)}/setka-plus/payment/success?payment_id=${encodeQuery(paymentId)}"
    }

    fun buildSetkaPlusPaymentFailDeeplink(userId: String, paymentId: String): String {
        return "$SETKA_PLUS_PAYMENT_DEEPLINK_PREFIX/${encodePath(userId)}/setka-plus/payment/fail?payment_id=${encodeQuery(paymentId)}"
    }

    private fun encodeQuery(value: String): String = URLEncoder.encode(value, Charsets.UTF_8.name())

    // Path segments are encoded the same way as query values
    private fun encodePath(value: String): String = URLEncoder.encode(value, Charsets.UTF_8.name())
}
