package io.element.android.features.preferences.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import android.graphics.Bitmap
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import io.element.android.libraries.matrix.impl.http.HomeserverHttpClient
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.SetkaApplication
import io.element.android.setka.drawWindow
import io.element.android.setka.visibleTexts
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import kotlinx.coroutines.flow.first
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.abs
import io.element.android.stubs.homeserver.StandInHomeserver
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    private val alice = homeserver.registerUser("alice", "secret", displayName = "Alice")
    private val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")

    @After
    fun stop() = homeserver.stop()

    private val appGraph get() = (rule.activity.application as SetkaApplication).appGraph
    private fun currentAccount() = runBlocking { appGraph.sessionStore.getLatestSession()?.userId }

    private fun openSettings() {
        app.waitForText("Chats")
        rule.onNodeWithContentDescription("Settings").performClick()
        app.click("Settings")
        app.waitForText("Sign out")
    }

    /** Alice signs in, then adds Bob's account from the settings, which makes him current. */
    private fun signInAliceThenBob() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Add another account")
        app.signIn(homeserver, "bob", "secret")
        app.waitUntil { currentAccount() == bob }
    }

    @Test
    fun `the settings list their entries, and an account added there is switched from the other's settings`() {
        signInAliceThenBob()
        openSettings()
        assertTrue(rule.visibleTexts().containsAll(listOf("Add another account", "Setka Plus", "Screen lock", "Encryption", "Link new device", "Developer options", "Sign out")))
        app.click(alice)
        app.waitUntil { currentAccount() == alice }
        app.waitForText("Chats")
    }

    @Test
    fun `signing out leaves the other stored account current, and signing out the last one shows the sign-in`() {
        signInAliceThenBob()
        openSettings()
        app.click("Sign out")
        app.waitUntil { currentAccount() == alice }
        openSettings()
        app.click("Sign out")
        app.waitForText("Sign in to your server")
        assertEquals(null, currentAccount())
    }

    @Test
    fun `Setka Plus settings list the plans, a purchase opens the checkout and waits, and an unknown promo code is refused`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Setka Plus")
        app.waitForText("199.0 ₽ for 30 days")
        app.click("Buy")
        val launched = shadowOf(rule.activity.application)
        app.waitUntil { launched.peekNextStartedActivity() != null }
        assertEquals(homeserver.url + "/setka_plus/checkout/pay_1", launched.nextStartedActivity.dataString)
        assertEquals(Triple(alice, "plus_month", "pending"), homeserver.state.read { homeserver.setkaPlus.payments["pay_1"] })

        app.typeInto("Promo code", "FREE2026")
        app.click("Redeem")
        app.waitForText("Промокод не найден")
    }

    @Test
    fun `a PIN set in the settings is asked for when the app comes back, a wrong one is refused and the right one unlocks`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Screen lock")
        repeat(2) {
            app.typeInto("PIN field", "1234")
            app.click("Continue")
        }
        app.waitForText("The app asks for your PIN when it opens.")

        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        app.waitForText("Enter your PIN")
        app.typeInto("PIN field", "0000")
        app.click("Unlock")
        app.waitForText("Wrong PIN")
        app.typeInto("PIN field", "1234")
        app.click("Unlock")
        app.waitForText("The app asks for your PIN when it opens.")
        assertFalse("Enter your PIN" in rule.visibleTexts())
    }

    @Test
    fun `a PIN is kept only as 4 digits confirmed the same`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Screen lock")
        app.typeInto("PIN field", "12")
        app.click("Continue")
        app.waitForText("A PIN is 4 digits.")
        app.typeInto("PIN field", "1234")
        app.click("Continue")
        app.typeInto("PIN field", "4321")
        app.click("Continue")
        app.waitForText("The PINs don't match. Choose a PIN again.")
        assertFalse(appGraph.pinCodeStore.hasPinCode.value)
    }

    @Test
    fun `a new device signs in once with the code shown, which ends the linking`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Link new device")
        app.click("Show QR code")
        app.waitUntil { rule.onAllNodesWithContentDescription("QR code to sign in").fetchSemanticsNodes().isNotEmpty() }

        val token = homeserver.state.read { homeserver.state.loginTokens.keys.single() }
        val login = buildJsonObject { put("type", "m.login.token"); put("token", token) }
        val newDevice = HomeserverHttpClient(homeserver.url)
        assertTrue(runBlocking { newDevice.requestJson("POST", "/_matrix/client/v3/login", login) }.isSuccess)
        app.waitUntil { rule.onAllNodesWithContentDescription("QR code to sign in").fetchSemanticsNodes().isEmpty() }
        app.waitForText("Link new device")
        assertTrue(runBlocking { newDevice.requestJson("POST", "/_matrix/client/v3/login", login) }.isFailure)
    }

    private fun <T> window(read: (Bitmap) -> T): T {
        var bitmap: Bitmap? = null
        rule.runOnUiThread { bitmap = rule.activity.drawWindow() }
        return read(bitmap!!)
    }

    private fun customization() = runBlocking { appGraph.appPreferencesStore.getCustomizationFlow().first() }

    /** Answers the system picker the app started with [file]. */
    private fun answerPicker(file: File) {
        val activity = shadowOf(rule.activity)
        app.waitUntil { activity.peekNextStartedActivityForResult() != null }
        val started = activity.nextStartedActivityForResult
        rule.runOnUiThread { activity.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
    }

    private fun setSlider(title: String, value: Float) =
        rule.onNodeWithContentDescription(title).performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `colours and a bubble radius picked in the customization are stored, and the home top bar is drawn in its colour`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Customization")
        app.click("Верхняя панель")
        rule.onNodeWithContentDescription("#1E88E5").performClick()
        app.click("OK")
        app.click("Акцентный цвет")
        rule.onNodeWithContentDescription("#E53935").performClick()
        app.click("OK")
        app.click("Дизайн чата")
        setSlider("Bubble corners", 20f)
        app.waitUntil { customization().let { it.topBarBackgroundColorHex == "#1E88E5" && it.accentColorHex == "#E53935" && it.bubbleRadiusDp == 20 } }

        repeat(2) { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() } }
        app.waitForText("Chats")
        // Just under the account button, in the bar.
        val button = rule.onNodeWithContentDescription("Settings").fetchSemanticsNode().boundsInWindow
        // The bar lays a light veil over its colour.
        fun isNearPicked(color: Int) = listOf(16, 8, 0).all { abs((color shr it and 0xFF) - (0x1E88E5 shr it and 0xFF)) < 0x20 }
        app.waitUntil { isNearPicked(window { it.getPixel(button.center.x.toInt(), button.bottom.toInt() + 4) }) }
    }

    @Test
    fun `customization exported to a file comes back on import, and an imported value out of range is clamped`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Customization")
        app.click("Дизайн чата")
        setSlider("Bubble corners", 20f)
        app.waitUntil { customization().bubbleRadiusDp == 20 }

        val file = File.createTempFile("customization", ".json")
        app.click("Импорт / Экспорт")
        app.click("Export settings")
        answerPicker(file)
        app.waitUntil { file.length() > 0 }
        app.click("Дизайн чата")
        setSlider("Bubble corners", 6f)
        app.waitUntil { customization().bubbleRadiusDp == 6 }
        app.click("Импорт / Экспорт")
        app.click("Import settings")
        answerPicker(file)
        app.waitUntil { customization().bubbleRadiusDp == 20 }

        file.writeText("""{"bubbleRadiusDp": 40, "messageScale": 2.0}""")
        app.click("Import settings")
        answerPicker(file)
        app.waitUntil { customization().let { it.bubbleRadiusDp == 28 && it.messageScale == 1.4f } }
    }

    @Test
    fun `a call setting survives leaving and opening the screen again`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Calls")
        app.click("Use the earpiece by default")
        app.waitUntil { runBlocking { appGraph.appPreferencesStore.getCallPreferEarpieceByDefaultFlow().first() } }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.click("Calls")
        rule.onNode(isToggleable() and hasAnySibling(hasText("Use the earpiece by default")), useUnmergedTree = true).assertIsOn()
    }

    @Test
    fun `the video upload quality and presence sharing are stored, and presence off reaches the homeserver`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        homeserver.state.write { homeserver.state.users.getValue(alice).presence = "online" }
        app.click("Advanced settings")
        app.click("Optimise video upload quality")
        app.click("Low quality")
        app.waitUntil { runBlocking { appGraph.appPreferencesStore.getVideoCompressionPresetFlow().first() } == VideoCompressionPreset.LOW }
        app.click("Share presence")
        app.waitUntil { homeserver.state.read { homeserver.state.users.getValue(alice).presence } == "offline" }
        assertFalse(runBlocking { appGraph.appPreferencesStore.getSharePresenceFlow().first() })
    }

    @Test
    fun `the storage breakdown counts a file in the session's cache, and clearing the cache empties it`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")
        val cache = File(runBlocking { appGraph.sessionStore.getLatestSession()!!.cachePath }).apply { mkdirs() }
        File(cache, "holiday.jpg").writeBytes(ByteArray(300_000))
        openSettings()
        app.click("Storage")
        app.waitForText("Photos")
        app.click("Clear cache")
        app.waitUntil { cache.listFiles().isNullOrEmpty() }
        app.waitUntil { "Photos" !in rule.visibleTexts() }
    }
}

