/*
 * Decides after login whether the Setka verification step can be skipped, and keeps one flag
 * saying whether a fresh key should be published next. trySilentLogin asks the server recovery
 * service for an evaluation and sets the flag from its answer. completeFallbackAndSync runs a
 * chosen fallback method with any pending recovery key and sets the flag when that succeeds.
 * Callers read the flag through shouldPublishFreshKeyAfterLogin and clear it with
 * markFreshKeyPublished once the key has gone out.
 */
package io.element.android.appnav.setka

import dev.zacsweers.metro.Inject
import io.element.android.libraries.matrix.api.setka.SetkaAnalyticsService
import io.element.android.libraries.matrix.api.setka.SetkaLoginRecoveryEvaluation
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationFallbackMethod
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationService
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationStatus
import io.element.android.libraries.matrix.api.setka.SetkaPendingRecoveryKeyStore
import io.element.android.libraries.matrix.api.setka.SetkaServerRecoveryService
import timber.log.Timber

@Inject
class SetkaLoginRecoverySync(
    private val setkaLoginVerificationService: SetkaLoginVerificationService,
    private val setkaServerRecoveryService: SetkaServerRecoveryService,
    private val pendingRecoveryKeyStore: SetkaPendingRecoveryKeyStore,
    private val setkaAnalyticsService: SetkaAnalyticsService,
) {
    /**
     * Shared by every method here. Only a ProceedWithFreshKey evaluation or a successful fallback
     * sets it; the other evaluations and markFreshKeyPublished clear it.
     */
    private var publishFreshKeyAfterLogin = false

    suspend fun trySilentLogin(
        existingStatus: SetkaLoginVerificationStatus? = null,
    ): Boolean {
        // The status is fetched only when the caller passed none; the value itself is not read,
        // and only a failure changes the result.
        if (existingStatus == null) {
            setkaLoginVerificationService.getStatus().onFailure { cause ->
                Timber.w(cause, "Failed to load Setka login verification status")
                // Returns from trySilentLogin itself, so a failed status load means no silent
                // login and leaves the flag as it was.
                return false
            }
        }
        // The when covers every evaluation, so each call overwrites the flag and a stale true from
        // an earlier login cannot survive.
        return when (setkaServerRecoveryService.evaluateLoginRecovery()) {
            SetkaLoginRecoveryEvaluation.ProceedWithoutFreshKey -> {
                publishFreshKeyAfterLogin = false
                true
            }
            SetkaLoginRecoveryEvaluation.ProceedWithFreshKey -> {
                publishFreshKeyAfterLogin = true
                setkaAnalyticsService.trackEvent("login.skey.silent_success")
                true
            }
            // False tells the caller the user has to go through an explicit verification method.
            SetkaLoginRecoveryEvaluation.NeedsVerification -> {
                publishFreshKeyAfterLogin = false
                false
            }
        }
    }

    fun shouldPublishFreshKeyAfterLogin(): Boolean = publishFreshKeyAfterLogin

    fun markFreshKeyPublished() {
        publishFreshKeyAfterLogin = false
    }

    suspend fun completeFallbackAndSync(
        method: SetkaLoginVerificationFallbackMethod,
    ): Result<Unit> {
        // The key is taken out before the call, so a successful fallback uses it up exactly once.
        val pendingKey = pendingRecoveryKeyStore.consume()
        return setkaLoginVerificationService.completeFallback(method, pendingKey)
            .onFailure {
                // On failure the key is written back, but only if there was one, so a retry can
                // use it again.
                if (pendingKey != null) {
                    pendingRecoveryKeyStore.set(pendingKey)
                }
            }
            .onSuccess {
                // After a fallback succeeds, a fresh key is always due, whatever any earlier
                // evaluation said.
                publishFreshKeyAfterLogin = true
            }
            .map { }
    }
}
