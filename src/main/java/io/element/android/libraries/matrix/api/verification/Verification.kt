package io.element.android.libraries.matrix.api.verification

import kotlinx.coroutines.flow.StateFlow

/** A request to verify a session. */
sealed interface VerificationRequest {
    sealed interface Outgoing : VerificationRequest {
        /** This session asks another session of the same user to confirm it. */
        data object CurrentSession : Outgoing
    }

    /** Another session of the user asks this one to confirm it. */
    data class Incoming(val transactionId: String, val deviceId: String) : VerificationRequest
}

/** One emoji of the short authentication string, with its name. */
data class VerificationEmoji(val emoji: String, val description: String)

sealed interface VerificationFlowState {
    data object Initial : VerificationFlowState
    data object DidRequest : VerificationFlowState
    data object DidAcceptVerificationRequest : VerificationFlowState
    data class DidReceiveVerificationData(val emojis: List<VerificationEmoji>) : VerificationFlowState
    data object DidApprove : VerificationFlowState
    data object DidFinish : VerificationFlowState
    data object DidCancel : VerificationFlowState
    data object DidFail : VerificationFlowState
}

/**
 * Emoji (SAS) verification between two sessions of the user.
 */
interface SessionVerificationService {
    val verificationFlowState: StateFlow<VerificationFlowState>

    /** A request from another session, waiting for this one to accept it. */
    val incomingRequest: StateFlow<VerificationRequest.Incoming?>

    suspend fun requestCurrentSessionVerification(): Result<Unit>

    suspend fun acceptIncomingRequest(): Result<Unit>

    /** The emojis match. */
    suspend fun approveVerification(): Result<Unit>

    /** The emojis do not match, or the user gave up. */
    suspend fun cancelVerification(): Result<Unit>
}
