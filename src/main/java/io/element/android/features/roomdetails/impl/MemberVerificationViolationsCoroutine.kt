/*
 * Sets the produced Boolean state to whether any member in each emitted identity change list is in
 * VerificationViolation.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.ProduceStateScope
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.ui.room.RoomMemberIdentityStateChange
import kotlinx.collections.immutable.ImmutableList

/**
 * An empty list yields false.
 */
internal fun MemberVerificationViolationsCoroutine(scope: ProduceStateScope<Boolean>): suspend (ImmutableList<RoomMemberIdentityStateChange>) -> Unit = {
    scope.value = it.any { it.identityState == IdentityState.VerificationViolation }
}
