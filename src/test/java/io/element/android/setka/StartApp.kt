package io.element.android.setka

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The README's start command: starts the app, prints the texts of each screen it reaches and
 * writes a PNG of each under target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun show(name: String) {
        rule.waitForIdle()
        val file = rule.activity.writeScreenshot(name)
        println("== $name ($file)")
        rule.visibleTexts().forEach { println("  $it") }
    }

    @Test
    fun start() {
        show("1-splash")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300))
        show("2-not-logged-in")
    }
}
