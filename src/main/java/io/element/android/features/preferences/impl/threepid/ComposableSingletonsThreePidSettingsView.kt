/*
 * Keeps two composable lambdas for a settings screen, a refresh label and a small progress
 * spinner, created once as object fields.
 */
package io.element.android.features.preferences.impl.threepid

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.element.android.features.preferences.impl.R
import io.element.android.libraries.designsystem.theme.components.Text

object ComposableSingletonsThreePidSettingsView {

    val refreshText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.screen_setka_threepids_refresh))
    }

    /**
     * The Boolean parameter is never read, so the spinner shows whenever this lambda is invoked.
     */
    val progressIndicator: @Composable (Boolean) -> Unit = @Composable {
        // The 4 dp padding goes around the indicator.
        CircularProgressIndicator(
            modifier = Modifier.padding(4.dp)
        )
    }
}
