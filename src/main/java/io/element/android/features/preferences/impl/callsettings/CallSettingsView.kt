/*
 * Shows the call settings page as two switches under one audio-routing category. Each switch reads
 * its checked value from CallSettingsState and reports every toggle back through the state's
 * eventSink as a CallSettingsEvents value. The view keeps no state of its own, so a switch shows
 * the new value only after the owner of eventSink produces a new state.
 */
package io.element.android.features.preferences.impl.callsettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.components.preferences.PreferenceSwitch

@Composable
fun CallSettingsView(
    state: CallSettingsState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    PreferencePage(
        title = stringResource(R.string.screen_preferences_call_settings_title),
        onBackClick = onBackClick,
        modifier = modifier
    ) {
        PreferenceCategory(title = stringResource(R.string.screen_preferences_call_settings_audio_routing)) {
            // The change callback is remembered with state as its key, so a new lambda is built
            // only when a new state object arrives, and it always sends to that state's eventSink.
            PreferenceSwitch(
                title = stringResource(R.string.screen_preferences_call_settings_prefer_earpiece),
                description = stringResource(R.string.screen_preferences_call_settings_prefer_earpiece_description),
                isChecked = state.preferEarpieceByDefault,
                onCheckedChange = remember(state) { { state.eventSink(CallSettingsEvents.SetPreferEarpieceByDefault(it)) } }
            )
            PreferenceSwitch(
                title = stringResource(R.string.screen_preferences_call_settings_proximity),
                description = stringResource(R.string.screen_preferences_call_settings_proximity_description),
                isChecked = state.proximitySensorEnabled,
                onCheckedChange = remember(state) { { state.eventSink(CallSettingsEvents.SetProximitySensorEnabled(it)) } }
            )
        }
    }
}
