/*
 * Declares event and session tracking plus a suspending analytics flush.
 */
package io.element.android.libraries.matrix.api.setka

interface SetkaAnalyticsService {
    fun trackEvent(
        eventName: String,
        properties: Map<String, String> = emptyMap(),
    )

    fun trackSession()

    suspend fun flush()
}
