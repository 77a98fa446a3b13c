/*
 * Suspending operations for login verification: reading status, emailing and checking a code,
 * fetching, storing or deleting a recovery key, and finishing through a fallback method. Every
 * call returns a Result, so callers handle failure through that value.
 */
package io.element.android.libraries.matrix.api.setka

interface SetkaLoginVerificationService {
    suspend fun getStatus(): Result<SetkaLoginVerificationStatus>
    suspend fun sendCodeToEmail(email: String? = null): Result<SetkaLoginVerificationEmailResult>
    suspend fun verifyCode(code: String): Result<SetkaLoginVerificationResult>
    suspend fun fetchRecoveryKey(): Result<SetkaLoginRecoveryBackupResult>
    suspend fun storeRecoveryKey(recoveryKey: String): Result<SetkaLoginRecoveryStoreResult>
    suspend fun deleteRecoveryKey(): Result<SetkaLoginRecoveryDeleteResult>
    suspend fun completeFallback(
        method: SetkaLoginVerificationFallbackMethod,
        recoveryKey: String? = null
    ): Result<SetkaLoginVerificationResult>
}
