// Stand-in for the emoji (SAS) verification of the Matrix Rust SDK (which cannot be had here). It
// runs the same exchange over to-device messages (request, ready, start, key, mac, done), but
// with plain random nonces instead of key agreement: both sides derive the emojis from the
// nonces and the transaction id. When it is done, the side that holds the recovery secret hands
// it on, which the encryption stand-in keeps in account data.
package io.element.android.libraries.matrix.impl.encryption

import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.verification.SessionVerificationService
import io.element.android.libraries.matrix.api.verification.VerificationEmoji
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.HttpMatrixClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID

class StandInSessionVerificationService(
    private val client: HttpMatrixClient,
    private val encryptionService: StandInEncryptionService,
) : SessionVerificationService {
    override val verificationFlowState = MutableStateFlow<VerificationFlowState>(VerificationFlowState.Initial)
    override val incomingRequest = MutableStateFlow<VerificationRequest.Incoming?>(null)

    private class Flow(val transactionId: String, var otherDevice: String?, val weStarted: Boolean) {
        var ourNonce: String = newNonce()
        var theirNonce: String? = null
        var weApproved = false
        var theyApproved = false
    }

    private var flow: Flow? = null

    init {
        client.sessionCoroutineScope.launch { client.toDeviceEvents.collect(::onToDevice) }
    }

    override suspend fun requestCurrentSessionVerification(): Result<Unit> {
        val newFlow = Flow(UUID.randomUUID().toString(), otherDevice = null, weStarted = true)
        flow = newFlow
        verificationFlowState.value = VerificationFlowState.DidRequest
        return send("*", "m.key.verification.request") { put("methods", "m.sas.v1") }
    }

    override suspend fun acceptIncomingRequest(): Result<Unit> {
        val request = incomingRequest.value ?: return Result.failure(IllegalStateException("No request"))
        incomingRequest.value = null
        flow = Flow(request.transactionId, request.deviceId, weStarted = false)
        verificationFlowState.value = VerificationFlowState.DidAcceptVerificationRequest
        return send(request.deviceId, "m.key.verification.ready") { }
    }

    override suspend fun approveVerification(): Result<Unit> {
        val current = flow ?: return Result.failure(IllegalStateException("No verification"))
        current.weApproved = true
        verificationFlowState.value = VerificationFlowState.DidApprove
        return send(current.otherDevice!!, "m.key.verification.mac") { }.onSuccess { finishIfBothApproved(current) }
    }

    override suspend fun cancelVerification(): Result<Unit> {
        val current = flow ?: return Result.success(Unit)
        flow = null
        verificationFlowState.value = VerificationFlowState.DidCancel
        return current.otherDevice?.let { send(it, "m.key.verification.cancel", current.transactionId) { put("code", "m.user") } } ?: Result.success(Unit)
    }

    private suspend fun onToDevice(event: JsonObject) {
        val type = event["type"]?.jsonPrimitive?.content ?: return
        if (event["sender"]?.jsonPrimitive?.content != client.sessionId.value) return
        val content = event["content"]?.jsonObject ?: return
        val transactionId = content["transaction_id"]?.jsonPrimitive?.content ?: return
        val fromDevice = content["from_device"]?.jsonPrimitive?.content ?: return
        if (fromDevice == client.deviceId) return
        if (type == "m.key.verification.request") {
            incomingRequest.value = VerificationRequest.Incoming(transactionId, fromDevice)
            return
        }
        val current = flow?.takeIf { it.transactionId == transactionId } ?: return
        when (type) {
            "m.key.verification.ready" -> if (current.weStarted && current.otherDevice == null) {
                current.otherDevice = fromDevice
                verificationFlowState.value = VerificationFlowState.DidAcceptVerificationRequest
                send(fromDevice, "m.key.verification.start") { put("method", "m.sas.v1"); put("nonce", current.ourNonce) }
            }
            "m.key.verification.start" -> {
                current.theirNonce = content["nonce"]?.jsonPrimitive?.content
                send(fromDevice, "m.key.verification.key") { put("nonce", current.ourNonce) }
                showEmojis(current)
            }
            "m.key.verification.key" -> {
                current.theirNonce = content["nonce"]?.jsonPrimitive?.content
                showEmojis(current)
            }
            "m.key.verification.mac" -> {
                current.theyApproved = true
                finishIfBothApproved(current)
            }
            "m.key.verification.cancel" -> {
                flow = null
                verificationFlowState.value = VerificationFlowState.DidCancel
            }
        }
    }

    private fun showEmojis(current: Flow) {
        val nonces = listOf(current.ourNonce, current.theirNonce.orEmpty()).sorted().joinToString("|")
        val digest = MessageDigest.getInstance("SHA-256").digest("${current.transactionId}|$nonces".encodeToByteArray())
        val emojis = (0 until 7).map { index -> EMOJIS[(digest[index].toInt() and 0xFF) % EMOJIS.size] }
        verificationFlowState.value = VerificationFlowState.DidReceiveVerificationData(emojis)
    }

    private suspend fun finishIfBothApproved(current: Flow) {
        if (!current.weApproved || !current.theyApproved) return
        flow = null
        send(current.otherDevice!!, "m.key.verification.done", current.transactionId) { }
        // The session that holds the recovery secret shares it with the one it just verified.
        if (encryptionService.recoveryStateStateFlow.value == RecoveryState.ENABLED) {
            encryptionService.shareRecoveryWith(current.otherDevice!!)
        }
        verificationFlowState.value = VerificationFlowState.DidFinish
    }

    private suspend fun send(
        device: String,
        type: String,
        transactionId: String? = flow?.transactionId,
        fill: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit,
    ): Result<Unit> {
        transactionId ?: return Result.failure(IllegalStateException("No verification"))
        val body = buildJsonObject {
            putJsonObject("messages") {
                putJsonObject(client.sessionId.value) {
                    putJsonObject(device) {
                        put("transaction_id", transactionId)
                        put("from_device", client.deviceId)
                        fill()
                    }
                }
            }
        }
        return client.executeAuthenticatedRequest(
            "PUT",
            "/_matrix/client/v3/sendToDevice/$type/${UUID.randomUUID()}",
            body.toString().encodeToByteArray(),
        ).map { }
    }

    private companion object {
        fun newNonce(): String = ByteArray(16).also(SecureRandom()::nextBytes).joinToString("") { "%02x".format(it) }

        val EMOJIS = listOf(
            "🐶" to "Dog", "🐱" to "Cat", "🦁" to "Lion", "🐎" to "Horse", "🦄" to "Unicorn", "🐷" to "Pig", "🐘" to "Elephant", "🐰" to "Rabbit",
            "🐼" to "Panda", "🐓" to "Rooster", "🐧" to "Penguin", "🐢" to "Turtle", "🐟" to "Fish", "🐙" to "Octopus", "🦋" to "Butterfly", "🌷" to "Flower",
            "🌳" to "Tree", "🌵" to "Cactus", "🍄" to "Mushroom", "🌏" to "Globe", "🌙" to "Moon", "☁️" to "Cloud", "🔥" to "Fire", "🍌" to "Banana",
            "🍎" to "Apple", "🍓" to "Strawberry", "🌽" to "Corn", "🍕" to "Pizza", "🎂" to "Cake", "❤️" to "Heart", "😀" to "Smiley", "🤖" to "Robot",
            "🎩" to "Hat", "👓" to "Glasses", "🔧" to "Spanner", "🎅" to "Santa", "👍" to "Thumbs up", "☂️" to "Umbrella", "⌛" to "Hourglass", "⏰" to "Clock",
            "🎁" to "Gift", "💡" to "Light bulb", "📕" to "Book", "✏️" to "Pencil", "📎" to "Paperclip", "✂️" to "Scissors", "🔒" to "Lock", "🔑" to "Key",
            "🔨" to "Hammer", "☎️" to "Telephone", "🏁" to "Flag", "🚂" to "Train", "🚲" to "Bicycle", "✈️" to "Aeroplane", "🚀" to "Rocket", "🏆" to "Trophy",
            "⚽" to "Ball", "🎸" to "Guitar", "🎺" to "Trumpet", "🔔" to "Bell", "⚓" to "Anchor", "🎧" to "Headphones", "📁" to "Folder", "📌" to "Pin",
        ).map { (emoji, name) -> VerificationEmoji(emoji, name) }
    }
}
