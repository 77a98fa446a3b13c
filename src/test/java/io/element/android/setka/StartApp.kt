/*
 * Seeds the homeserver with alice, bob and a public room that bob creates and posts in. It then
 * drives the sign-in screens with AppDriver up to the channel list. Each call to show waits for
 * idle, writes a screenshot of the activity and prints the screen's texts. The native graphics
 * mode is what lets drawing the window produce real pixels. The server is stopped after the last
 * step.
 */
package io.element.android.setka

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.jsonOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: starts the stand-in homeserver with one user and the app, signs in
 * through the app's screens, prints the texts of each screen it reaches and writes a PNG of each
 * under target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Waiting for idle first lets the screenshot and the printed texts show the same settled
     * frame.
     */
    private fun show(name: String) {
        rule.waitForIdle()
        val file = rule.activity.writeScreenshot(name)
        println("== $name ($file)")
        rule.visibleTexts().forEach { println("  $it") }
    }

    @Test
    fun start() {
        val homeserver = StandInHomeserver().start()
        homeserver.registerUser("alice", "alice-password", displayName = "Alice")
        val bob = homeserver.registerUser("bob", "bob-password", displayName = "Bob")
        homeserver.state.write {
            val news = homeserver.rooms.create(
                homeserver.state.users.getValue(bob),
                jsonOf("name" to "News", "topic" to "setka:channel News of the day", "preset" to "public_chat", "visibility" to "public"),
            )
            homeserver.rooms.addEvent(news, bob, "m.room.message", jsonOf("msgtype" to "m.text", "body" to "Welcome to the News channel"))
        }
        println("Stand-in homeserver at ${homeserver.url}, user alice / alice-password")
        val app = AppDriver(rule)
        // Taken before passSplash advances the clock, so the first capture is the splash.
        show("1-splash")
        app.passSplash()
        show("2-not-logged-in")
        app.waitForText("Sign in to your server")
        app.type("https://", homeserver.url)
        app.click("Continue")
        app.waitForText("Username")
        app.typeInto("Username", "alice")
        app.typeInto("Password", "alice-password")
        show("3-sign-in")
        app.click("Continue")
        // "Contacts" is taken as the sign that the home screen has loaded after sign-in.
        app.waitForText("Contacts")
        show("4-home")
        app.click("Channels")
        app.waitForText("Welcome to the News channel")
        show("5-channels")
        homeserver.stop()
    }
}
