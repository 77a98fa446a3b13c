/*
 * Overwrites the name, email and phone stored for an existing contact, keyed by that contact's
 * room id.
 */
package io.element.android.features.home.impl

import io.element.android.features.home.impl.model.HomeContact

/** Редактирование имени/email/телефона существующего контакта. */
internal class HomeFlowNodeUpdateContact(
    private val node: HomeFlowNode,
) {
    /**
     * Creates no direct chat and returns true only when putContact succeeds, dropping any failure
     * cause.
     */
    suspend operator fun invoke(
        contact: HomeContact,
        displayName: String,
        email: String,
        phone: String,
    ): Boolean = node.matrixClient
        .putContact(contact.roomId, displayName, email, phone)
        .isSuccess
}
