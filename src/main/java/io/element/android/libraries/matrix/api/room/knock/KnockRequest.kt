package io.element.android.libraries.matrix.api.room.knock

import io.element.android.libraries.matrix.api.core.UserId

/** A user asking to join a room (membership "knock"). */
data class KnockRequest(val userId: UserId, val displayName: String?, val reason: String?)
