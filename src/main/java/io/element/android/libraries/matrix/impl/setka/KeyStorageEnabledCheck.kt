/*
 * Counts key storage as enabled for ENABLED and also for UNKNOWN, so an undetermined backup state
 * passes.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.encryption.BackupState

internal class KeyStorageEnabledCheck : suspend (BackupState) -> Boolean {
    override suspend operator fun invoke(state: BackupState): Boolean =
        state == BackupState.ENABLED || state == BackupState.UNKNOWN
}
