/*
 * Starts a coroutine in the caller's scope that waits for recovery setup to report completion and
 * then yields the recovery key.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.encryption.EnableRecoveryProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

internal class RecoveryKeyProgressDeferred(
    private val service: DefaultSetkaServerRecoveryService,
) : suspend (CoroutineScope) -> Deferred<String> {
    override suspend operator fun invoke(scope: CoroutineScope): Deferred<String> =
        scope.async {
            // Progress updates that are not Done are skipped, so the Deferred stays pending until
            // a Done arrives or the scope is cancelled.
            service.encryptionService.enableRecoveryProgressStateFlow
                .filterIsInstance<EnableRecoveryProgress.Done>()
                .first()
                .recoveryKey
        }
}
