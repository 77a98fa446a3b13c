/*
 * Counts a recovery state as settled only when it is neither WAITING_FOR_SYNC nor UNKNOWN, so
 * UNKNOWN fails here.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.encryption.RecoveryState

internal class RecoveryStateSettledCheck : suspend (RecoveryState) -> Boolean {
    override suspend operator fun invoke(state: RecoveryState): Boolean =
        state != RecoveryState.WAITING_FOR_SYNC && state != RecoveryState.UNKNOWN
}
