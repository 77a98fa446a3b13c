/*
 * Keeps one composable lambda, built on first access, that calls PinIcon without arguments.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

internal object PinIconSingletons {

    val pinIcon: @Composable () -> Unit = @Composable {
        PinIcon()
    }
}
