/*
 * Starts the given intent from a context that may not be an activity, which needs the new-task
 * flag. When no app can handle the intent, a warning is logged and nothing opens.
 */
package io.element.android.services.toolbox.impl.intent

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import io.element.android.services.toolbox.api.intent.ExternalIntentLauncher
import timber.log.Timber

class DefaultExternalIntentLauncher(private val context: Context) : ExternalIntentLauncher {
    override fun launch(intent: Intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No activity to open $intent")
        }
    }
}
