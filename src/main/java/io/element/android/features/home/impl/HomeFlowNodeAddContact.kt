/*
 * Opens a direct chat with the chosen user, then stores the given name, email and phone against
 * that chat's room id.
 */
package io.element.android.features.home.impl

import io.element.android.libraries.matrix.api.room.StartDMResult
import io.element.android.libraries.matrix.api.room.startDM
import io.element.android.libraries.matrix.api.user.MatrixUser

/** Создаёт 1:1 диалог с пользователем и сохраняет его контакт (имя/email/телефон). */
internal class HomeFlowNodeAddContact(
    private val node: HomeFlowNode,
) {
    suspend operator fun invoke(
        user: MatrixUser,
        displayName: String,
        email: String,
        phone: String,
    ): Boolean {
        val dm = node.matrixClient.startDM(user.userId, true)
        // Any result other than Success returns false before putContact runs, so no contact is
        // saved without a room.
        if (dm !is StartDMResult.Success) return false
        // The Result from putContact is reduced to a Boolean, and the failure cause is dropped.
        return node.matrixClient
            .putContact(dm.roomId, displayName, email, phone)
            .isSuccess
    }
}
