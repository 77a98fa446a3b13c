package io.element.android.appconfig

import org.json.JSONObject

/**
 * Приватность звонков Setka (setka_profile.call_visibility).
 * Значения: contacts, nobody; при любом другом значении звонить могут все.
 */
object SetkaCallPrivacy {
    /**
     * A null profile, a missing key or a blank value all yield null, which canCallerReachUser
     * treats as open. Case is kept, so "Nobody" also allows everyone.
     */
    fun callVisibilityFromProfile(setkaProfile: JSONObject?): String? =
        setkaProfile?.optString("call_visibility")?.trim()?.takeIf { it.isNotBlank() }

    /**
     * @param callVisibilityRaw значение call_visibility из профиля
     * @param callerHasDirectChat есть ли прямой чат с вызывающим
     */
    fun canCallerReachUser(
        callerHasDirectChat: Boolean,
        callVisibilityRaw: String?,
    ): Boolean =
        when (callVisibilityRaw) {
            "nobody" -> false
            "contacts" -> callerHasDirectChat
            else -> true
        }
}
