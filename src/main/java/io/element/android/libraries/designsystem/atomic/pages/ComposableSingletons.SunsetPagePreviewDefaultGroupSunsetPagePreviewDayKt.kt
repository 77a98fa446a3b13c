/*
 * Keeps one composable lambda in a singleton object that draws SunsetPagePreview when invoked.
 */
package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.runtime.Composable

object `ComposableSingletons$SunsetPagePreviewDefaultGroupSunsetPagePreviewDayKt` {
    internal val sunsetPagePreviewDay: @Composable () -> Unit = {
        SunsetPagePreview()
    }
}
