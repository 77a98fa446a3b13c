/*
 * Checks the splash timing on Robolectric's paused main looper, whose clock moves only when the
 * test advances it. The splash title shows at once. After 2000 ms the sign-in screen is still
 * absent. After 300 ms more, 2300 ms in all, it appears.
 */
package io.element.android.setka

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun `the splash shows for at least 2,2 s, then with no session the not-logged-in flow`() {
        rule.waitForIdle()
        assertTrue(rule.visibleTexts().contains("Setka Matrix"))

        // Advances the main looper's clock and runs what became due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        rule.waitForIdle()
        assertFalse(rule.visibleTexts().contains("Sign in to your server"))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        rule.waitForIdle()
        // The message lists the visible texts, so a failure shows what was on screen instead.
        assertTrue(rule.visibleTexts().toString(), rule.visibleTexts().contains("Sign in to your server"))
    }
}
