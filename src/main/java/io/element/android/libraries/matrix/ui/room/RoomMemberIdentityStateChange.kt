package io.element.android.libraries.matrix.ui.room

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState

/** A room member whose identity changed state. */
data class RoomMemberIdentityStateChange(val userId: UserId, val identityState: IdentityState)
