// Stand-in for the enterprise module of the app's maker (not in the first commit, and not used
// here): what the session's organisation allows. This build has no enterprise configuration, so
// calls are allowed.
package io.element.android.features.enterprise.api

class SessionEnterpriseService {
    suspend fun isElementCallAvailable(): Boolean = true
}
