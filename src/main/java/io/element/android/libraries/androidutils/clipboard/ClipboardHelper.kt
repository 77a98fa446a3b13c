/*
 * Copies text to the system clipboard as a plain-text clip, replacing whatever was on it.
 */
package io.element.android.libraries.androidutils.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Puts text on the system clipboard.
 */
class ClipboardHelper(private val context: Context) {
    fun copyPlainText(text: String) {
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        // Nothing is copied when the clipboard service is unavailable.
        clipboard?.setPrimaryClip(ClipData.newPlainText("", text))
    }
}
