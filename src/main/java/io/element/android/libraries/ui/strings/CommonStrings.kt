/*
 * Lets shared code name this module's string resources as CommonStrings.
 */
package io.element.android.libraries.ui.strings

typealias CommonStrings = R.string
