package io.element.android.services.toolbox.api.intent

import android.content.Intent

/** Opens an intent outside the app, such as a web page in the browser. */
fun interface ExternalIntentLauncher {
    fun launch(intent: Intent)
}
