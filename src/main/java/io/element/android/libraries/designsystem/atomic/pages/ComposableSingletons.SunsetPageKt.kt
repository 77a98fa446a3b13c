/*
 * Stores two reusable composable lambdas; sunsetPage draws a sample SunsetPage with the other as
 * its buttons.
 */
package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.runtime.Composable

object `ComposableSingletons$SunsetPageKt` {
    /**
     * Renders nothing, so the sample page shows no buttons.
     */
    internal val noButtons: @Composable () -> Unit = {}

    internal val sunsetPage: @Composable () -> Unit = {
        SunsetPage(
            isOnBoardingPage = true,
            title = "Title with a green period.",
            subTitle = "Subtitle",
            buttons = noButtons,
        )
    }
}
