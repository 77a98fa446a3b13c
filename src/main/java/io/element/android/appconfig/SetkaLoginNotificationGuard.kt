/*
 * Holds a process-wide switch in an AtomicBoolean, so every thread reads the latest value set; it
 * starts off.
 */
package io.element.android.appconfig

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Флаг подавления уведомлений во время входа.
 */
object SetkaLoginNotificationGuard {
    private val suppress = AtomicBoolean(false)

    fun setSuppressNotifications(enabled: Boolean) {
        suppress.set(enabled)
    }

    fun shouldSuppressNotifications(): Boolean = suppress.get()
}
