package io.element.android.appconfig

/**
 * Fixed string; changing it registers pushers under a different app id.
 */
object PushConfig {
    /**
     * The Application id of the app, used when registering the pusher.
     */
    const val PUSHER_APP_ID = "im.vector.app.android"
}
