package io.element.android.appnav

import io.element.android.appnav.setka.SetkaLoginRecoverySync
import io.element.android.features.networkmonitor.api.NetworkStatus
import kotlinx.coroutines.flow.first

/**
 * Waits for network connectivity, then tries a silent login.
 * On success the verification is finished, otherwise the verification screen becomes the root.
 */
class SetkaLoginVerificationCheck(
    private val node: LoggedInFlowNode,
) {
    /**
     * Suspends until connectivity reports Connected; if that never happens, no login is attempted
     * and this call never returns.
     */
    suspend operator fun invoke() {
        node.networkMonitor.connectivity
            .first { it == NetworkStatus.Connected }

        val silentLogin = node.setkaLoginRecoverySync.trySilentLogin()

        // A failed silent login leaves verification unfinished and makes its screen the sole root.
        if (silentLogin) {
            node.finishSetkaLoginVerification()
        } else {
            node.backstack.safeRoot(
                LoggedInFlowNode.NavTarget.SetkaLoginVerification,
            )
        }
    }
}
