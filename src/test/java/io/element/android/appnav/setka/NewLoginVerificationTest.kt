/*
 * Signs the app in as the second device of a user whose first device is an OtherDevice on a
 * StandInHomeserver. It checks each way the new login is confirmed: silently with a recovery key
 * the server holds, by emoji comparison, by a typed recovery key and by an e-mailed code. The last
 * test follows the server copy of the key as it is refreshed and deleted. The homeserver's
 * setkaLogin state holds recoveryKeys per user and loginChecks per device, and it is the shared
 * ground truth that the tests read. The fields are initialised in order: the server starts, the
 * user registers, then the first device signs in.
 */
package io.element.android.appnav.setka

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.impl.encryption.StandInEncryptionService
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.OtherDevice
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.StandInHomeserver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewLoginVerificationTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The server starts at construction, so userId and firstDevice below can use it. It is stopped
     * in stop().
     */
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    private val userId = homeserver.registerUser("alice", "secret", displayName = "Alice")
    /**
     * The first device signs in before the app does, so the app's login is the second one the
     * server records.
     */
    private val firstDevice = OtherDevice(homeserver, "alice", "secret")

    @After
    fun stop() = homeserver.stop()


    /** The login of the app under test, the second device, as the server sees it. */
    private fun appLoginCheck() = homeserver.setkaLogin.loginChecks.entries.single { it.key != firstDevice.client.deviceId }.value

    /**
     * Each sign-in passes the splash first, because the app opens on it.
     */
    private fun signInOnSecondDevice() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
    }

    @Test
    fun `a new login passes silently with the recovery key the server holds`() {
        // This sync puts the user's recovery key on the server, which is the precondition checked
        // on the next line.
        runBlocking { firstDevice.serverRecoveryService.syncWhenReady() }
        assertTrue(homeserver.setkaLogin.recoveryKeys.containsKey(userId))

        signInOnSecondDevice()
        app.waitForText("Chats")
        // The key the server held restored the keys on this device: it now holds the recovery secret.
        val appDevice = homeserver.setkaLogin.loginChecks.keys.single { it != firstDevice.client.deviceId }
        // The test waits until the encryption account data names the app's device. That shows the
        // server's key was used on this device.
        app.waitUntil { homeserver.state.users.getValue(userId).accountData[StandInEncryptionService.STATE_TYPE]?.content.toString().contains(appDevice) }
        assertFalse(rule.visibleTexts().contains("Confirm this login"))
        // The silent path leaves the server's login check unverified, unlike the interactive paths
        // below, which wait for verified.
        assertFalse(appLoginCheck().verified)
    }

    @Test
    fun `without a server copy the login is confirmed with emojis from the first device`() {
        // Recovery is enabled on the first device, and syncWhenReady is never called in this test,
        // so no server copy is set up here.
        runBlocking { firstDevice.client.encryptionService.enableRecovery(false).getOrThrow() }
        // The first device must sync, or it never sees the verification request the app sends.
        firstDevice.client.syncService.let { runBlocking { it.startSync() } }
        signInOnSecondDevice()
        app.waitForText("Confirm this login")
        app.click("Confirm with another device")
        app.click("Start verification")
        runBlocking {
            // The request must reach the first device within 10 s before it can be accepted.
            withTimeout(10_000) { firstDevice.client.sessionVerificationService.incomingRequest.first { it != null } }
            firstDevice.client.sessionVerificationService.acceptIncomingRequest().getOrThrow()
        }
        app.waitForText("Compare the emojis")
        // The app confirms its side first. The first device then waits until it has the
        // verification data before it approves, otherwise approveVerification would run too early.
        app.click("They match")
        runBlocking {
            withTimeout(10_000) {
                firstDevice.client.sessionVerificationService.verificationFlowState.first { it is VerificationFlowState.DidReceiveVerificationData }
            }
            firstDevice.client.sessionVerificationService.approveVerification().getOrThrow()
        }
        app.waitForText("Chats")
        app.waitUntil { appLoginCheck().verified }
    }

    @Test
    fun `the login is confirmed with the recovery key, and a wrong key is refused`() {
        runBlocking { firstDevice.client.encryptionService.enableRecovery(false).getOrThrow() }
        // The key is reset on the first device and kept by the test, as a user would have it
        // written down.
        val recoveryKey = runBlocking { firstDevice.serverRecoveryServiceKey() }
        signInOnSecondDevice()
        app.waitForText("Confirm this login")
        app.click("Enter recovery key")
        // A malformed key must bring up the refusal dialog. "OK" closes it before the real key is
        // typed.
        app.typeInto("Recovery key", "AAAA BBBB")
        app.click("Continue")
        app.waitForText("Incorrect recovery key")
        app.click("OK")
        app.typeInto("Recovery key", recoveryKey)
        app.click("Continue")
        app.waitForText("Chats")
        app.waitUntil { appLoginCheck().verified }
        // After a correct key, the server's copy equals the key the user typed.
        assertEquals(recoveryKey, homeserver.setkaLogin.recoveryKeys[userId])
    }

    @Test
    fun `the login is confirmed with the e-mailed code, and a wrong code is refused`() {
        // An address on the account makes the e-mail option appear, shown masked as
        // a***@mail.example.
        homeserver.addEmail(userId, "alice@mail.example")
        signInOnSecondDevice()
        app.waitForText("Send a code to a***@mail.example")
        app.click("Send a code to a***@mail.example")
        app.waitForText("Enter the code sent to")
        // The code is read from the server's login check, where the e-mail's code is kept.
        val code = appLoginCheck().emailCode!!
        // Every character is swapped, '0' to '1' and any other digit to '0', so the wrong code
        // differs at each position. For example, "120305" becomes "001010".
        val wrong = code.map { if (it == '0') '1' else '0' }.joinToString("")
        app.type("", wrong)
        app.waitForText("The code is not correct")
        // The wrong code in the field is replaced by the right one.
        app.type(wrong, code)
        // A splash is passed once more after the code is accepted, before home appears.
        app.passSplash()
        app.waitForText("Chats")
        assertTrue(appLoginCheck().verified)
    }

    @Test
    fun `the server copy of the key follows the recovery key and is deleted when switched off`() = runBlocking {
        firstDevice.serverRecoveryService.syncWhenReady()
        // The server copy is itself a working recovery key: recovering with it turns recovery on.
        val stored = homeserver.setkaLogin.recoveryKeys.getValue(userId)
        firstDevice.client.encryptionService.recover(stored).getOrThrow()
        assertEquals(RecoveryState.ENABLED, firstDevice.client.encryptionService.recoveryStateStateFlow.value)

        // A new upload replaces the server copy with a new key, and the old key stops recovering.
        firstDevice.serverRecoveryService.uploadKeysToServer().getOrThrow()
        val refreshed = homeserver.setkaLogin.recoveryKeys.getValue(userId)
        assertTrue(refreshed != stored)
        assertTrue(firstDevice.client.encryptionService.recover(stored).isFailure)

        // Switching the server backup off removes the user's entry, not just its value.
        firstDevice.serverRecoveryService.disableServerBackup().getOrThrow()
        assertFalse(homeserver.setkaLogin.recoveryKeys.containsKey(userId))
    }

    /** Resets the first device's recovery key and returns it, as a user who wrote it down. */
    private suspend fun OtherDevice.serverRecoveryServiceKey(): String = client.encryptionService.resetRecoveryKey().getOrThrow()
}
