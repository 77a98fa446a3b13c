/*
 * Treats a backup state as ready once it is no longer WAITING_FOR_SYNC, so UNKNOWN also passes.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.encryption.BackupState

internal class EncryptionReadyBackupStateCheck : suspend (BackupState) -> Boolean {
    override suspend operator fun invoke(state: BackupState): Boolean =
        state != BackupState.WAITING_FOR_SYNC
}
