/*
 * Turns a nullable Boolean into a plain one, reading null as false.
 */
package io.element.android.libraries.core.bool

fun Boolean?.orFalse(): Boolean = this ?: false
