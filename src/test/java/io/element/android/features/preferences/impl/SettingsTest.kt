/*
 * Exercises the settings screens end to end under Robolectric: account switching and sign-out, the
 * Plus subscription, the PIN lock, QR device linking, customization, call settings, advanced media
 * and privacy options, and storage. Each test gets a fresh StandInHomeserver with alice and bob.
 * It drives the UI through AppDriver and checks the result in one of three places: the app's own
 * stores, reached through SetkaApplication.appGraph, the homeserver's state and request log, or
 * pixels read from the drawn window. Customization tests run with native graphics so that colours
 * can be sampled. Helpers such as openSettings and inAdvancedSettings expect to start from home
 * and, where stated, bring the app back there.
 */
package io.element.android.features.preferences.impl

import android.Manifest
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
import androidx.exifinterface.media.ExifInterface
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import io.element.android.setka.FakeMediaStore
import io.element.android.stubs.homeserver.Room
import io.element.android.stubs.homeserver.jsonOf
import io.element.android.stubs.homeserver.long
import io.element.android.stubs.homeserver.obj
import io.element.android.stubs.homeserver.string
import java.io.ByteArrayOutputStream
import kotlinx.serialization.json.JsonObject
import androidx.lifecycle.Lifecycle
import io.element.android.libraries.matrix.impl.http.HomeserverHttpClient
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.SetkaApplication
import io.element.android.setka.drawWindow
import io.element.android.setka.visibleTexts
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
    /**
     * The rule needs a public getter for JUnit to apply it, and it launches MainActivity for each
     * test.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Started while the test instance is built, so the users below can be registered at once; each
     * test has its own server.
     */
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    private val alice = homeserver.registerUser("alice", "secret", displayName = "Alice")
    private val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")

    @After
    fun stop() = homeserver.stop()

    /**
     * Read through the activity each time it is used, so it always reaches the live application
     * object.
     */
    private val appGraph get() = (rule.activity.application as SetkaApplication).appGraph
    /**
     * Blocks on the session store and returns the latest session's user id, or null when no
     * session is stored.
     */
    private fun currentAccount() = runBlocking { appGraph.sessionStore.getLatestSession()?.userId }

    /**
     * Expects the home screen: the "Settings" icon opens a menu whose Settings entry opens the
     * screen, which counts as open once "Sign out" shows.
     */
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
        // Adding bob's account makes his session the latest one, which is what currentAccount
        // reads.
        app.waitUntil { currentAccount() == bob }
    }

    @Test
    fun `the settings list their entries, and an account added there is switched from the other's settings`() {
        signInAliceThenBob()
        openSettings()
        // containsAll only checks that these entries are present, not their order.
        assertTrue(rule.visibleTexts().containsAll(listOf("Add another account", "Setka Plus", "Screen lock", "Encryption", "Link new device", "Developer options", "Sign out")))
        // The other account's entry is shown by its user id, so clicking alice's id switches back
        // to her.
        app.click(alice)
        app.waitUntil { currentAccount() == alice }
        app.waitForText("Chats")
    }

    @Test
    fun `signing out leaves the other stored account current, and signing out the last one shows the sign-in`() {
        signInAliceThenBob()
        openSettings()
        app.click("Sign out")
        // Signing bob out leaves alice's stored session as the latest.
        app.waitUntil { currentAccount() == alice }
        openSettings()
        app.click("Sign out")
        app.waitForText("Sign in to your server")
        // With no sessions left, the store has no latest session and the sign-in screen shows.
        assertEquals(null, currentAccount())
    }

    @Test
    fun `Setka Plus settings list the plans, a purchase opens the checkout and waits, and an unknown promo code is refused`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Setka Plus")
        // The plan is listed with its price and length as the server sent them.
        app.waitForText("199.0 ₽ for 30 days")
        app.click("Buy")
        val launched = shadowOf(rule.activity.application)
        app.waitUntil { launched.peekNextStartedActivity() != null }
        // pay_1 is the first payment on this server, and its checkout page opens through an
        // outside activity.
        assertEquals(homeserver.url + "/setka_plus/checkout/pay_1", launched.nextStartedActivity.dataString)
        // The payment is recorded but left pending, since the checkout is never completed here.
        assertEquals(Triple(alice, "plus_month", "pending"), homeserver.state.read { homeserver.setkaPlus.payments["pay_1"] })

        app.typeInto("Promo code", "FREE2026")
        app.click("Redeem")
        // The refusal text comes from the server.
        app.waitForText("Промокод не найден")
    }

    @Test
    fun `a PIN set in the settings is asked for when the app comes back, a wrong one is refused and the right one unlocks`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Screen lock")
        // The same PIN is entered twice: first to choose it, then to confirm it.
        repeat(2) {
            app.typeInto("PIN field", "1234")
            app.click("Continue")
        }
        app.waitForText("The app asks for your PIN when it opens.")

        // Moving to CREATED and back to RESUMED acts like leaving the app and coming back, which
        // is when the lock asks for the PIN.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        app.waitForText("Enter your PIN")
        // A wrong PIN is refused and the lock stays, after which the right one unlocks.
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
        // Two digits are refused as too short. Then 1234 followed by 4321 fails the confirmation,
        // so no PIN is ever stored.
        app.typeInto("PIN field", "12")
        app.click("Continue")
        app.waitForText("A PIN is 4 digits.")
        app.typeInto("PIN field", "1234")
        app.click("Continue")
        app.typeInto("PIN field", "4321")
        app.click("Continue")
        app.waitForText("The PINs don't match. Choose a PIN again.")
        // Reads the store itself, so the check does not depend on what the screen shows.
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

        // Showing the QR code created exactly one login token on the server, which single() also
        // checks.
        val token = homeserver.state.read { homeserver.state.loginTokens.keys.single() }
        // The body of a token login as used by the Matrix client-server API.
        val login = buildJsonObject { put("type", "m.login.token"); put("token", token) }
        // A separate HTTP client plays the new device, outside the app's own session.
        val newDevice = HomeserverHttpClient(homeserver.url)
        assertTrue(runBlocking { newDevice.requestJson("POST", "/_matrix/client/v3/login", login) }.isSuccess)
        // Once the token is used, the app stops showing the QR code and returns to the linking
        // entry.
        app.waitUntil { rule.onAllNodesWithContentDescription("QR code to sign in").fetchSemanticsNodes().isEmpty() }
        app.waitForText("Link new device")
        // Logging in a second time with the same token fails, so the token works only once.
        assertTrue(runBlocking { newDevice.requestJson("POST", "/_matrix/client/v3/login", login) }.isFailure)
    }

    /**
     * Draws the window on the UI thread and then runs read on the test thread; the !! relies on
     * runOnUiThread having finished before it returns.
     */
    private fun <T> window(read: (Bitmap) -> T): T {
        var bitmap: Bitmap? = null
        rule.runOnUiThread { bitmap = rule.activity.drawWindow() }
        return read(bitmap!!)
    }

    /**
     * Takes the current value of the stored customization by reading the first value the flow
     * emits.
     */
    private fun customization() = runBlocking { appGraph.appPreferencesStore.getCustomizationFlow().first() }

    /** Answers the system picker the app started with [file]. */
    private fun answerPicker(file: File) {
        val activity = shadowOf(rule.activity)
        app.waitUntil { activity.peekNextStartedActivityForResult() != null }
        val started = activity.nextStartedActivityForResult
        // The picker result carries the temp file's file URI, which the app reads or writes as the
        // picked document.
        rule.runOnUiThread { activity.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
    }

    /**
     * Sets a slider through its SetProgress semantics action with the exact value, which is more
     * precise than dragging.
     */
    private fun setSlider(title: String, value: Float) =
        rule.onNodeWithContentDescription(title).performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `colours and a bubble radius picked in the customization are stored, and home's top bar and background are drawn in theirs`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Customization")
        // Some sections are labelled in Russian and are clicked by that text as it stands.
        app.click("Верхняя панель")
        rule.onNodeWithContentDescription("#1E88E5").performClick()
        app.click("OK")
        app.click("Акцентный цвет")
        rule.onNodeWithContentDescription("#E53935").performClick()
        app.click("OK")
        app.click("Дизайн чата")
        setSlider("Bubble corners", 20f)
        app.click("Обои чатов")
        app.click("Фон главного экрана")
        rule.onNodeWithContentDescription("#43A047").performClick()
        app.click("OK")
        // All four picked values must be stored together before the drawing is checked.
        app.waitUntil { customization().let { it.topBarBackgroundColorHex == "#1E88E5" && it.accentColorHex == "#E53935" && it.bubbleRadiusDp == 20 && it.homeBackgroundColorHex == "#43A047" } }

        // Two backs leave the customization screens and then the settings, returning to home.
        repeat(2) { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() } }
        app.waitForText("Chats")
        // Just under the account button, in the bar.
        val button = rule.onNodeWithContentDescription("Settings").fetchSemanticsNode().boundsInWindow
        // The bar lays a light veil over its colour.
        fun isNearPicked(color: Int) = listOf(16, 8, 0).all { abs((color shr it and 0xFF) - (0x1E88E5 shr it and 0xFF)) < 0x20 }
        // The pixel is sampled 4 px below the Settings button, on its centre line, which still
        // lies inside the bar.
        app.waitUntil { isNearPicked(window { it.getPixel(button.center.x.toInt(), button.bottom.toInt() + 4) }) }
        // Home's empty middle shows its background.
        app.waitUntil { window { it.getPixel(it.width / 2, it.height * 2 / 3) } == 0xFF43A047.toInt() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a room is drawn as customized and loads the events picked when it opens`() {
        // The room's initial state enables encryption, so the room screen shows the "Encryption
        // enabled" mark checked below.
        val team = homeserver.state.write {
            homeserver.rooms.create(
                homeserver.state.users.getValue(alice),
                jsonOf("name" to "Team", "initial_state" to listOf(mapOf("type" to "m.room.encryption", "state_key" to "", "content" to mapOf("algorithm" to "m.megolm.v1.aes-sha2")))),
            )
        }
        // More history than the first sync and a background catch-up bring, so that opening loads some.
        homeserver.state.write { (1..60).forEach { homeserver.rooms.addEvent(team, alice, "m.room.message", jsonOf("msgtype" to "m.text", "body" to if (it == 60) "Hello" else "Message $it")) } }
        // The preferences are written to the app's store before sign-in, so the screens pick them
        // up when they are first drawn.
        val store = appGraph.appPreferencesStore
        runBlocking {
            store.setCustomizationDefaultRoomWallpaperStyle("color:#43A047")
            store.setCustomizationComposerBackgroundColorHex("#1E88E5")
            // An initial item count of 7 should appear as limit=7 on the /messages request made
            // when the room opens.
            store.setCustomizationInitialTimelineItemCount(7)
            store.setCustomizationHomeBackgroundColorHex("#FB8C00")
        }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        // The look has reached the screens once home shows its background.
        app.waitUntil { window { it.getPixel(it.width / 2, it.height * 2 / 3) } == 0xFFFB8C00.toInt() }
        app.click("Team")
        // homeserver.requests records request paths with their queries, so the limit can be
        // checked there.
        app.waitUntil { homeserver.requests.any { "/messages" in it && "limit=7" in it } }
        val field = rule.onNode(hasSetTextAction()).fetchSemanticsNode().boundsInWindow
        val back = rule.onNodeWithContentDescription("Back").fetchSemanticsNode().boundsInWindow
        // The chats' wallpaper beside the bubbles, and the composer's colour around its field.
        val wallpaper = { window { it.getPixel(it.width - 4, back.bottom.toInt() + 40) } }
        // The composer's colour is sampled 4 px above its text field, at the field's centre x.
        app.waitUntil { wallpaper() == 0xFF43A047.toInt() && window { it.getPixel(field.center.x.toInt(), field.top.toInt() - 4) } == 0xFF1E88E5.toInt() }
        // The overlay lays the canvas's colour over the wallpaper.
        runBlocking { store.setCustomizationTimelineOverlayOpacityPercent(60) }
        // The wallpaper's green byte is 0xA0. At 60% the overlay must both change the pixel and
        // lift its green byte above 0xA0 to pass.
        app.waitUntil { wallpaper() != 0xFF43A047.toInt() && (wallpaper() shr 8 and 0xFF) > 0xA0 }

        rule.onNodeWithContentDescription("Encryption enabled").assertExists()
        // Turning the status off removes the encryption mark while the room stays open.
        runBlocking { store.setCustomizationShowEncryptionStatus(false) }
        app.waitUntil { rule.onAllNodesWithContentDescription("Encryption enabled").fetchSemanticsNodes().isEmpty() }

        // The unmerged tree reaches the text node itself, not the bubble that merges it.
        val textHeight = { rule.onNodeWithText("Hello", useUnmergedTree = true).fetchSemanticsNode().size.height }
        val backWidth = { rule.onNodeWithContentDescription("Back").fetchSemanticsNode().size.width }
        val (text, button) = textHeight() to backWidth()
        runBlocking { store.setCustomizationMessageScale(1.4f) }
        // A message scale of 1.4 has to grow the text beyond 1.3 times while the Back button keeps
        // its width, so only messages are scaled.
        app.waitUntil { textHeight() > text * 1.3 && backWidth() == button }
        runBlocking { store.setCustomizationUiScale(1.15f) }
        // A UI scale of 1.15 has to widen the Back button beyond 1.1 times its earlier width.
        app.waitUntil { backWidth() > button * 1.1 }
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

        // A temp file stands as the document the picker returns, both for export and import.
        val file = File.createTempFile("customization", ".json")
        app.click("Импорт / Экспорт")
        app.click("Export settings")
        answerPicker(file)
        // Export is asynchronous, so the test waits until the file has been written.
        app.waitUntil { file.length() > 0 }
        app.click("Дизайн чата")
        setSlider("Bubble corners", 6f)
        app.waitUntil { customization().bubbleRadiusDp == 6 }
        app.click("Импорт / Экспорт")
        app.click("Import settings")
        answerPicker(file)
        // Importing the exported file brings back 20 over the 6 set in between.
        app.waitUntil { customization().bubbleRadiusDp == 20 }

        // 40 exceeds the radius's range and 2.0 the scale's. The test expects them clamped to 28
        // and 1.4, while the colour, which is in range, is kept as it is.
        file.writeText("""{"bubbleRadiusDp": 40, "messageScale": 2.0, "accentColorHex": "#1E88E5"}""")
        app.click("Import settings")
        answerPicker(file)
        app.waitUntil { customization().let { it.bubbleRadiusDp == 28 && it.messageScale == 1.4f && it.accentColorHex == "#1E88E5" } }

        // A file that is not settings, or holds none of them, changes nothing, and the screen says so.
        listOf("""{"bubbleRadiusDp": 10, "enableBlurEffects": "maybe"}""", """{"keeper": "Teodor", "shift": 3}""").forEach { text ->
            // Opened afresh: no earlier import is under way, and no earlier failure is shown.
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            // Reopening Customization gives a fresh screen for each bad file.
            app.click("Customization")
            app.click("Импорт / Экспорт")
            // A snapshot taken before the bad import, which is compared by equality afterwards to
            // show nothing changed.
            val before = customization()
            file.writeText(text)
            app.click("Import settings")
            answerPicker(file)
            // The failure message is shown in Russian.
            app.waitForText("Не удалось прочитать файл настроек")
            assertEquals(before, customization())
        }
    }

    @Test
    fun `a call setting is shown again when the screen opens again`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        openSettings()
        app.click("Calls")
        // Matches the switch whose sibling carries the setting's text, which is found in the
        // unmerged tree.
        val earpiece = isToggleable() and hasAnySibling(hasText("Use the earpiece by default"))
        app.click("Use the earpiece by default")
        // Leaving the screen cancels a change still being stored.
        app.waitUntil { runCatching { rule.onNode(earpiece, useUnmergedTree = true).assertIsOn() }.isSuccess }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        app.click("Calls")
        // Reopening the screen reads the stored value, so it must show the switch still on.
        rule.onNode(earpiece, useUnmergedTree = true).assertIsOn()
    }

    /**
     * Creates a room owned by alice, with the given name and preset, directly on the server.
     */
    private fun room(name: String, preset: String) = homeserver.state.write {
        homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to name, "preset" to preset))
    }

    /**
     * Returns only the content of m.room.message events, read afresh on each call.
     */
    private fun messages(room: Room) = homeserver.state.read { room.events.filter { it.type == "m.room.message" }.map { it.content } }

    /** From the settings root, the advanced settings, where [titles] are clicked in turn and [then] waited for, then home. */
    private fun inAdvancedSettings(vararg titles: String, then: () -> Boolean = { true }) {
        // Starts from home, since openSettings waits for "Chats".
        openSettings()
        app.click("Advanced settings")
        titles.forEach { app.click(it) }
        // then is polled until it is true, so a toggle's effect has landed before the screens are
        // left.
        app.waitUntil(condition = then)
        // Two backs return from the advanced settings and the settings root to home.
        repeat(2) { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() } }
        app.waitForText("Chats")
    }

    /** Alice sends [name] ([mimeType]) from the in-app gallery to a new room, with the advanced settings [titles] clicked first; returns its event's content and the media uploaded. */
    private fun sendFromGallery(name: String, mimeType: String, bytes: ByteArray, vararg titles: String, then: () -> Boolean): Pair<JsonObject, ByteArray> {
        // The gallery needs this permission to list the single file added next.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        FakeMediaStore.install().add(name, mimeType, bytes)
        val team = room("Team", "public_chat")
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        inAdvancedSettings(*titles, then = then)
        app.click("Team")
        rule.onNodeWithContentDescription("Send files").performClick()
        app.click("Photo & Video Library")
        app.waitForText("Gallery")
        rule.onNodeWithContentDescription("1").performClick()
        app.click("Send")
        app.waitUntil { messages(team).any { it.string("body") == name } }
        val content = messages(team).single { it.string("body") == name }
        // The mxc URL's last path segment is the media id, and the second half of the stored pair
        // is the uploaded bytes.
        return content to homeserver.state.read { homeserver.state.media.getValue(content.string("url")!!.substringAfterLast('/')).second }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `with optimised image uploads a large photo goes scaled down and smaller than picked`() {
        // A 2400×1600 JPEG of one colour at quality 100, large enough that optimising must both
        // shrink and scale it.
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF1E88E5.toInt()) }.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
        val (content, sent) = sendFromGallery("photo.jpg", "image/jpeg", photo, "Optimise image upload quality") {
            // The poll waits until the optimisation flag reads true in the store.
            runBlocking { appGraph.appPreferencesStore.getMediaOptimizationEnabledFlow().first() }
        }
        assertTrue(sent.size < photo.size)
        // 2400×1600 scaled to a width of 1920 uses a factor of 0.8, which fits the expected width.
        assertEquals(1920L, content.obj("info")?.long("w"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `an optimised photo stored turned, as its EXIF orientation says, goes upright`() {
        // The bitmap is stored landscape, at 2400×1600, in a temp file, so that EXIF can be
        // written to it.
        val stored = File.createTempFile("photo", ".jpg").apply { Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, outputStream()) }
        // The EXIF tag says the image must be turned 90° to be shown upright.
        ExifInterface(stored).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        val (content, _) = sendFromGallery("photo.jpg", "image/jpeg", stored.readBytes(), "Optimise image upload quality") {
            runBlocking { appGraph.appPreferencesStore.getMediaOptimizationEnabledFlow().first() }
        }
        // Turned upright, 2400×1600 becomes 1600×2400, and scaled by 0.8 that gives the expected
        // 1280×1920.
        assertEquals(1280L to 1920L, content.obj("info")?.long("w") to content.obj("info")?.long("h"))
    }

    @Test
    fun `a video at low quality goes as it is where it cannot be transcoded`() {
        // 4096 counting bytes are not a real video, so transcoding cannot work on them.
        val clip = ByteArray(4096) { it.toByte() }
        // The poll waits until "Low quality" is shown as the chosen option.
        val (content, sent) = sendFromGallery("clip.mp4", "video/mp4", clip, "Optimise video upload quality", "Low quality") { "Low quality" in rule.visibleTexts() }
        assertEquals("m.video", content.string("msgtype"))
        // The upload is byte-for-byte the picked file, so it went as it is.
        assertTrue(sent.contentEquals(clip))
    }

    @Test
    fun `media show straight away in private rooms only, a hidden image shows when asked, a message's source opens from its menu, and presence off reaches the homeserver`() {
        val team = room("Team", "public_chat")
        val secret = room("Secret", "private_chat")
        homeserver.state.write {
            // Each room gets one image event, cat.png in the public room and dog.png in the
            // private one.
            listOf(team to "cat.png", secret to "dog.png").forEach { (room, body) ->
                homeserver.rooms.addEvent(room, alice, "m.room.message", jsonOf("msgtype" to "m.image", "body" to body, "url" to "mxc://chat.example/$body"))
            }
        }
        val hello = homeserver.state.write { homeserver.rooms.addEvent(team, alice, "m.room.message", jsonOf("msgtype" to "m.text", "body" to "Hello")) }
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        // Presence is set to online after sign-in, so turning it off has to change it on the
        // server.
        homeserver.state.write { homeserver.state.users.getValue(alice).presence = "online" }
        // Presence turned off reaches the homeserver.
        inAdvancedSettings("In private rooms", "View source", "Share presence") { homeserver.state.read { homeserver.state.users.getValue(alice).presence } == "offline" }

        app.click("Team")
        // In the public room the image is hidden behind "Show" and is not drawn until that is
        // clicked.
        app.waitForText("Show")
        assertTrue(rule.onAllNodesWithContentDescription("cat.png").fetchSemanticsNodes().isEmpty())
        app.click("Show")
        app.waitUntil { rule.onAllNodesWithContentDescription("cat.png").fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("Hello").performTouchInput { longClick() }
        app.click("View source")
        // The source view shows the event's id.
        app.waitForText(hello.eventId)
        // Two backs close the source view and the room.
        repeat(2) { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() } }

        app.click("Secret")
        app.waitUntil { rule.onAllNodesWithContentDescription("dog.png").fetchSemanticsNodes().isNotEmpty() }
        // In the private room the image is drawn at once, with no "Show" prompt.
        assertFalse("Show" in rule.visibleTexts())
    }

    @Test
    fun `the storage breakdown counts a file in the session's cache, and clearing the cache empties it`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")
        // The session's cache directory may not exist yet, so it is created before the file is
        // written.
        val cache = File(runBlocking { appGraph.sessionStore.getLatestSession()!!.cachePath }).apply { mkdirs() }
        // A 300 000-byte .jpg, which the breakdown counts under Photos.
        File(cache, "holiday.jpg").writeBytes(ByteArray(300_000))
        openSettings()
        app.click("Storage")
        app.waitForText("Photos")
        app.click("Clear cache")
        // listFiles can return null, so both null and empty count as cleared.
        app.waitUntil { cache.listFiles().isNullOrEmpty() }
        // Once the cache is emptied, the Photos row leaves the breakdown.
        app.waitUntil { "Photos" !in rule.visibleTexts() }
    }
}

