package io.element.android.libraries.matrix.api.contact

import io.element.android.libraries.matrix.api.core.RoomId

/** A contact of the user: a direct chat, with the name and details the user gave it. */
data class MatrixContact(
    val roomId: RoomId,
    val displayName: String?,
    val email: String?,
    val phone: String?,
)
