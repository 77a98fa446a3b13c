package io.element.android.appconfig

/**
 * SLIDING_SYNC_PROXY_URL is null, so no proxy is configured and callers must handle its absence.
 */
object AuthenticationConfig {
    const val MATRIX_ORG_URL = "https://homeserver.example"
    const val SLIDING_SYNC_READ_MORE_URL = "https://github.com/matrix-org/sliding-sync/blob/main/docs/Landing.md"

    /**
     * URL of the proxy server when Sliding Sync is not yet supported by the homeserver.
     */
    val SLIDING_SYNC_PROXY_URL: String? = null
}
