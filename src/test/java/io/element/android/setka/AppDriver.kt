package io.element.android.setka

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import io.element.android.stubs.homeserver.StandInHomeserver
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration

/** Drives the app as a person would: waits for texts, types, clicks. */
class AppDriver(private val rule: ComposeTestRule) {
    init {
        // The first image decoded in a run loads the native graphics code. Decoded here, on the
        // test thread, it is never first on the image loader's thread, where the JVM was seen to
        // abort ("JniConstants: Class not found: java/nio/LongBuffer").
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        BitmapFactory.decodeByteArray(png, 0, png.size)
    }

    fun passSplash() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300))
        rule.waitForIdle()
    }

    fun waitForText(text: String, timeoutMs: Long = 10_000) {
        runCatching { rule.waitUntil(timeoutMs) { rule.visibleTexts().any { it.contains(text) } } }
            .onFailure { throw AssertionError("\"$text\" not shown; the screen shows ${rule.visibleTexts()}", it) }
    }

    /** Waits for [condition], letting the app's main thread run meanwhile. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        rule.waitUntil(timeoutMs) {
            rule.waitForIdle()
            condition()
        }
    }

    fun type(fieldWithText: String, value: String) {
        rule.onNode(hasSetTextAction() and hasText(fieldWithText, substring = true), useUnmergedTree = false).performTextReplacement(value)
    }

    fun typeInto(label: String, value: String) {
        rule.onNode(hasSetTextAction() and hasText(label), useUnmergedTree = false).performTextReplacement(value)
    }

    fun click(text: String) {
        waitForText(text)
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }

    /** Signs in through the not-logged-in flow, from its first screen. */
    fun signIn(homeserver: StandInHomeserver, user: String, password: String) {
        waitForText("Sign in to your server")
        type("https://", homeserver.url)
        click("Continue")
        waitForText("Username")
        typeInto("Username", user)
        typeInto("Password", password)
        click("Continue")
    }
}
