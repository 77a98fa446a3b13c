/*
 * Gathers the analytics event names as compile-time string constants, each written as a
 * dot-separated area and action, so every caller sends the same spelling for an event.
 */
package io.element.android.appconfig

/**
 * Фиксированный список событий аналитики.
 */
object SetkaAnalyticsEvents {
    const val SCREEN_VIEWED = "screen.viewed"
    const val LOGIN_SKEY_SILENT_SUCCESS = "login.skey.silent_success"
    const val LOGIN_SKEY_SILENT_FAILED = "login.skey.silent_failed"
    const val SKEY_ENABLED = "skey.enabled"
    const val SKEY_DISABLED = "skey.disabled"
    const val SESSION_ACTIVE = "session.active"
    const val CHANNEL_PUBLISHED = "channel.published"
    const val CHANNEL_DISCOVERY_VIEWED = "channel.discovery_viewed"
    const val PLUS_CHECKOUT_STARTED = "plus.checkout_started"
    const val PLUS_PAYMENT_PAID = "plus.payment_paid"
    const val PLUS_SUBSCRIPTION_ACTIVATED = "plus.subscription_activated"
}
