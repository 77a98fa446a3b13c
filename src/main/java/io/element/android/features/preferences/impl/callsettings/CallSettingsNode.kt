/*
 * Exposes the two call audio preferences as Compose state and writes changes back to
 * AppPreferencesStore. CallSettingsNode calls the presenter's present() on each composition of its
 * View and hands the result to CallSettingsView, with back going up the node stack. The presenter
 * reads both values from store flows and sends each event to the matching store setter in a new
 * coroutine. The state is never changed locally, so a toggle shows its new value only once the
 * store's flow emits it.
 */
package io.element.android.features.preferences.impl.callsettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import kotlinx.coroutines.launch

data class CallSettingsState(
    val preferEarpieceByDefault: Boolean,
    val proximitySensorEnabled: Boolean,
    val eventSink: (CallSettingsEvents) -> Unit,
)

sealed interface CallSettingsEvents {
    data class SetPreferEarpieceByDefault(val enabled: Boolean) : CallSettingsEvents
    data class SetProximitySensorEnabled(val enabled: Boolean) : CallSettingsEvents
}

/** How calls sound: the earpiece first, and the screen off near the ear; both kept in the app's settings. */
class CallSettingsPresenter(private val appPreferencesStore: AppPreferencesStore) : Presenter<CallSettingsState> {
    @Composable
    override fun present(): CallSettingsState {
        val coroutineScope = rememberCoroutineScope()
        // remember keeps one flow across recompositions; false and true are shown until the store
        // emits its first value.
        val preferEarpiece by remember { appPreferencesStore.getCallPreferEarpieceByDefaultFlow() }.collectAsState(false)
        val proximitySensor by remember { appPreferencesStore.getCallEnableProximitySensorFlow() }.collectAsState(true)
        return CallSettingsState(preferEarpiece, proximitySensor) { event ->
            coroutineScope.launch {
                when (event) {
                    is CallSettingsEvents.SetPreferEarpieceByDefault -> appPreferencesStore.setCallPreferEarpieceByDefault(event.enabled)
                    is CallSettingsEvents.SetProximitySensorEnabled -> appPreferencesStore.setCallEnableProximitySensor(event.enabled)
                }
            }
        }
    }
}

class CallSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: CallSettingsPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        CallSettingsView(presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }
}
