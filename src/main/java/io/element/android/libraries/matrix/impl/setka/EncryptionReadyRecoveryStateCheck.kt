/*
 * Treats a recovery state as ready once it leaves WAITING_FOR_SYNC, so UNKNOWN and every other
 * state pass.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.encryption.RecoveryState

internal class EncryptionReadyRecoveryStateCheck : suspend (RecoveryState) -> Boolean {
    override suspend operator fun invoke(state: RecoveryState): Boolean =
        state != RecoveryState.WAITING_FOR_SYNC
}
