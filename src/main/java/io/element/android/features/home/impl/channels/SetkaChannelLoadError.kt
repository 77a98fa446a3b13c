/*
 * Sorts channel-loading failures into coded categories from the throwable's message: HTTP status
 * first, then network phrases, then JSON problems.
 */
package io.element.android.features.home.impl.channels

import org.json.JSONException

/**
 * Typed error codes for Setka channel loading.
 */
enum class SetkaChannelLoadError(
    val code: String,
) {
    ENDPOINT_NOT_FOUND("E-01"),
    AUTH_FAILED("E-02"),
    SERVER_ERROR("E-03"),
    CLIENT_HTTP("E-04"),
    NETWORK("E-05"),
    PARSE("E-06"),
    FALLBACK_FAILED("E-07"),
    UNKNOWN("E-99");

    companion object {
        /**
         * A true afterFallback returns FALLBACK_FAILED without inspecting the throwable.
         */
        fun fromThrowable(
            throwable: Throwable,
            afterFallback: Boolean = false,
        ): SetkaChannelLoadError {
            if (afterFallback) return FALLBACK_FAILED
            val message = throwable.message.orEmpty()
            // Takes the three digits after the first "HTTP "; a null message becomes empty and
            // yields no code.
            val httpCode = HTTP_CODE_PATTERN.find(message)?.groupValues?.get(1)?.toIntOrNull()
            return when {
                httpCode == 404 -> ENDPOINT_NOT_FOUND
                httpCode == 401 || httpCode == 403 -> AUTH_FAILED
                // HTTP 418 falls through to CLIENT_HTTP, and so does 302.
                httpCode != null && httpCode >= 500 -> SERVER_ERROR
                httpCode != null -> CLIENT_HTTP
                // Reached only without an HTTP code; case-insensitive substring checks.
                message.contains("Unable to resolve host", ignoreCase = true) ||
                    message.contains("Failed to connect", ignoreCase = true) ||
                    message.contains("timeout", ignoreCase = true) ||
                    message.contains("UnknownHostException", ignoreCase = true) -> NETWORK
                // Any message mentioning JSON counts as PARSE, even for non-JSONException
                // throwables.
                message.contains("JSON", ignoreCase = true) ||
                    throwable is JSONException -> PARSE
                else -> UNKNOWN
            }
        }
    }
}
