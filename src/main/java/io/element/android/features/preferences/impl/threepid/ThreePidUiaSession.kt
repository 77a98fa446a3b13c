/*
 * Wraps a session string in its own type.
 */
package io.element.android.features.preferences.impl.threepid

data class ThreePidUiaSession(val session: String)
