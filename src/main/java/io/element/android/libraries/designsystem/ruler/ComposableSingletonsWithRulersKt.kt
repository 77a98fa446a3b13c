/*
 * Stores two nested composable lambdas: the second wraps the first, a medium outlined button whose
 * click does nothing, in WithRulers.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.OutlinedButton

object `ComposableSingletons$WithRulersKt` {
    // Content shown below the rulers
    internal val rulersSampleButton: @Composable () -> Unit = {
        OutlinedButton(
            "A Button with rulers on it!",
            {},
            size = ButtonSize.Medium,
        )
    }

    /**
     * Passes the stored button lambda as content instead of a new one, with fixed offsets of 20 dp
     * on x and 15 dp on y.
     */
    internal val withRulersSample: @Composable () -> Unit = {
        WithRulers(
            xRulersOffset = 20.dp,
            yRulersOffset = 15.dp,
            content = rulersSampleButton,
        )
    }
}
