/*
 * Keeps one composable lambda in a singleton object; invoking it draws SunsetPagePreview with no
 * arguments.
 */
package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.runtime.Composable

object `ComposableSingletons$SunsetPagePreviewDefaultGroupSunsetPagePreviewNight1Kt` {
    internal val sunsetPagePreviewNight: @Composable () -> Unit = {
        SunsetPagePreview()
    }
}
