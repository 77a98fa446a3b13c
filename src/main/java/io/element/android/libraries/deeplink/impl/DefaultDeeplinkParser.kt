package io.element.android.libraries.deeplink.impl

import android.content.Intent
import android.net.Uri
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import io.element.android.appconfig.SetkaMatrixConfig
import io.element.android.libraries.androidutils.text.urlDecoded
import io.element.android.libraries.deeplink.api.DeeplinkData
import io.element.android.libraries.deeplink.api.DeeplinkParser
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentReturnOutcome

@ContributesBinding(AppScope::class)
class DefaultDeeplinkParser : DeeplinkParser {
    override fun getFromIntent(intent: Intent): DeeplinkData? {
        // Any other action, or a view intent without a data URI, yields null.
        if (intent.action == Intent.ACTION_VIEW) {
            val intentData = intent.data ?: return null
            return toDeeplinkData(intentData)
        }
        return null
    }

    private fun toDeeplinkData(uri: Uri): DeeplinkData? {
        // Each https parser returns null for any other scheme or host, so elementx URIs fall
        // through to the checks below.
        parseSetkaPaymentReturn(uri)?.let { return it }
        parseSetkaSharedPack(uri)?.let { return it }
        if (uri.scheme != "elementx") return null
        if (uri.host != "open") return null

        // Segments are decoded only after splitting, so an encoded slash stays inside its segment,
        // e.g. "/@a:b.org/!r:b.org" gives ["@a:b.org", "!r:b.org"].
        val pathBits = uri.encodedPath
            .orEmpty()
            .split("/")
            .drop(1) // remove empty string
            .map { it.urlDecoded() }
        val sessionId = pathBits.getOrNull(0)?.let { UserId(it) } ?: return null
        val screen = pathBits.getOrNull(1)
        return if (screen == null) {
            DeeplinkData.Root(sessionId)
        } else if (screen == SETKA_PLUS_PATH) {
            parseSetkaPlusPaymentReturn(uri, sessionId, pathBits)
        } else {
            val roomId = RoomId(screen)
            // Blank thread or event segments count as absent, so a path like "/@u/!r//$e" targets
            // an event with no thread.
            val threadId = pathBits.getOrNull(2)?.ifBlank { null }?.let { ThreadId(it) }
            val eventId = pathBits.getOrNull(3)?.ifBlank { null }?.let { EventId(it) }
            DeeplinkData.Room(sessionId, roomId, threadId, eventId)
        }
    }

    /** `https://{host}/setka-pack/{token}`, a shared pack's link. */
    private fun parseSetkaSharedPack(uri: Uri): DeeplinkData.SetkaSharedPack? {
        if (uri.scheme != "https" || !SetkaMatrixConfig.isSetkaPaymentReturnHost(uri.host.orEmpty())) return null
        val path = uri.encodedPath.orEmpty()
        if (!path.startsWith(SetkaMatrixConfig.STICKER_PACK_SHARE_PATH)) return null
        // The token is what follows the share prefix, with leading and trailing slashes trimmed,
        // then decoded; a blank token yields null.
        val token = path.removePrefix(SetkaMatrixConfig.STICKER_PACK_SHARE_PATH).trim('/').urlDecoded()
        return token.takeIf { it.isNotBlank() }?.let { DeeplinkData.SetkaSharedPack(it) }
    }

    /** `https://{host}/setka/{provider}/return/{outcome}?payment_id=&user_id=`. */
    private fun parseSetkaPaymentReturn(uri: Uri): DeeplinkData.SetkaPlusPaymentReturn? {
        if (uri.scheme != "https") return null
        if (!SetkaMatrixConfig.isSetkaPaymentReturnHost(uri.host.orEmpty())) return null
        // Blank segments are dropped, so doubled or trailing slashes don't shift the positions
        // checked below; segments past the fourth are ignored.
        val segments = uri.encodedPath
            .orEmpty()
            .split("/")
            .filter { it.isNotBlank() }
        if (segments.size < 4) return null
        if (segments[0] != "setka" || segments[2] != "return") return null
        // Only these two providers are accepted, and the provider is not carried into the result.
        when (segments[1]) {
            "payanyway", "robokassa" -> Unit
            else -> return null
        }
        // The outcome is matched case-insensitively; an unrecognized word becomes UNKNOWN rather
        // than rejecting the link.
        val outcome = when (segments[3].lowercase()) {
            "success" -> SetkaPlusPaymentReturnOutcome.SUCCESS
            "failed", "fail" -> SetkaPlusPaymentReturnOutcome.FAIL
            else -> SetkaPlusPaymentReturnOutcome.UNKNOWN
        }
        val paymentId = uri.getQueryParameter("payment_id")?.trim().orEmpty()
        if (paymentId.isBlank()) return null
        // Here the session comes from the user_id query parameter, whereas the elementx form takes
        // it from the path.
        val userId = uri.getQueryParameter("user_id")?.trim().orEmpty()
        if (userId.isBlank()) return null
        return DeeplinkData.SetkaPlusPaymentReturn(
            sessionId = UserId(userId),
            paymentId = paymentId,
            outcome = outcome,
        )
    }

    private fun parseSetkaPlusPaymentReturn(
        uri: Uri,
        sessionId: UserId,
        pathBits: List<String>,
    ): DeeplinkData.SetkaPlusPaymentReturn? {
        if (pathBits.getOrNull(1) != SETKA_PLUS_PATH) return null
        if (pathBits.getOrNull(2) != "payment") return null
        // A missing outcome segment also maps to UNKNOWN.
        val outcome = when (pathBits.getOrNull(3)?.lowercase()) {
            "success" -> SetkaPlusPaymentReturnOutcome.SUCCESS
            "failed", "fail" -> SetkaPlusPaymentReturnOutcome.FAIL
            else -> SetkaPlusPaymentReturnOutcome.UNKNOWN
        }
        val paymentId = uri.getQueryParameter("payment_id")?.trim().orEmpty()
        // Without a non-blank payment_id the whole link yields null; there is no fallback to a
        // Root link.
        if (paymentId.isBlank()) return null
        return DeeplinkData.SetkaPlusPaymentReturn(
            sessionId = sessionId,
            paymentId = paymentId,
            outcome = outcome,
        )
    }

    companion object {
        private const val SETKA_PLUS_PATH = "setka-plus"
    }
}
