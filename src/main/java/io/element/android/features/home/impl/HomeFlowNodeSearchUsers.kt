package io.element.android.features.home.impl

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import org.json.JSONObject

/**
 * Поиск пользователей:
 *  - email или телефон → POST /_matrix/client/v3/setka/3pid/lookup → mxid → MatrixUser через getProfile
 *  - иначе, или если mxid не найден → searchUsers
 */
internal class HomeFlowNodeSearchUsers(
    private val node: HomeFlowNode,
) {
    suspend operator fun invoke(query: String): List<MatrixUser> {
        val q = query.trim()
        val looksLikeEmail = looksLikeEmail(q)
        val looksLikePhone = looksLikePhone(q)

        // A leading '@' marks a Matrix ID, so such queries skip the lookup and go straight to
        // searchUsers.
        if (looksLikeEmail || looksLikePhone) {
            // 3PID lookup
            val medium = if (looksLikeEmail) "email" else "msisdn"
            val body = JSONObject()
                .put("medium", medium)
                .put("address", q)
                .toString()
                .encodeToByteArray()
            // A failed request or unparseable reply gives null, which falls through to the
            // ordinary search.
            val mxid = node.matrixClient
                .executeAuthenticatedRequest(
                    "POST",
                    "/_matrix/client/v3/setka/3pid/lookup",
                    body,
                )
                .getOrNull()
                ?.let { bytes ->
                    try {
                        // optString yields an empty string when "mxid" is absent; the blank filter
                        // below turns that into a search fallback.
                        JSONObject(bytes.decodeToString()).optString("mxid")
                    } catch (_: Throwable) {
                        null
                    }
                }
                ?.trim()
                ?.takeIf { it.isNotBlank() }
            if (mxid != null) {
                // If the profile fetch fails, the result is empty and the ordinary search is not
                // tried.
                return listOfNotNull(node.matrixClient.getProfile(UserId(mxid)).getOrNull())
            }
            // 3PID не найден — переходим к обычному поиску
        }

        // Обычный поиск пользователей
        return node.matrixClient.searchUsers(q, 20)
            .getOrNull()
            ?.results
            ?.toList()
            .orEmpty()
    }
}

// Определяем тип запроса: email содержит '@' и '.', телефон начинается с '+' и дальше только цифры
internal fun looksLikeEmail(q: String) = !q.startsWith("@") && q.contains("@") && q.contains(".")

// The length check counts the '+', so at least seven digits are needed: "+1234567" passes,
// and a bare "+" is rejected.
internal fun looksLikePhone(q: String) = q.startsWith("+") && q.removePrefix("+").all { it.isDigit() } && q.length >= 8
