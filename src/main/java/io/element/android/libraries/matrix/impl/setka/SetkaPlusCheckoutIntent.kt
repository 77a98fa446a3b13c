/*
 * Builds a Custom Tabs intent for a checkout URL and validates such URLs, returning the trimmed
 * string or null.
 */
package io.element.android.libraries.matrix.impl.setka

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

fun buildSetkaPlusCheckoutIntent(url: String): Intent {
    val intent = CustomTabsIntent.Builder()
        .setShareIdentityEnabled(false)
        .build()

    intent.intent.data = Uri.parse(url)
    return intent.intent
}

fun normalizeSetkaPlusCheckoutUrl(checkoutUrl: String?): String? {
    val candidate = checkoutUrl?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val uri = Uri.parse(candidate)
    val scheme = uri.scheme?.lowercase()
    if (scheme != "http" && scheme != "https") {
        return null
    }
    val host = uri.host?.lowercase().orEmpty()
    val path = uri.path?.lowercase().orEmpty()
    val isGonkaBridge = path.contains("/payanyway/pay") || path.contains("/payanyway/checkout")
    // moneta.ru links are only accepted when they point at a payanyway bridge path.
    if (host.contains("moneta.ru") && !isGonkaBridge) {
        return null
    }
    return candidate
}
