package io.element.android.features.enterprise.api

/** What the session's organisation allows. This build has no enterprise configuration: calls are allowed. */
class SessionEnterpriseService {
    suspend fun isElementCallAvailable(): Boolean = true
}
