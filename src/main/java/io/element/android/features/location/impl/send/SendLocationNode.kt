/*
 * Shows the device's last known position and lets the user share it into a room. The view asks for
 * fine location permission, and once it is granted it reads a fix from the enabled providers.
 * Until a fix arrives, a loading text shows and Share stays disabled. Share hands a SendLocation
 * event to the presenter, and the node finishes through its Callback plugin only when sending
 * succeeds.
 */
package io.element.android.features.location.impl.send

import android.Manifest
import android.content.Context
import android.location.LocationManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.rememberPermissionsState
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.coroutines.launch

/** A place, from the device's location service. */
data class Location(val lat: Double, val lon: Double, val accuracy: Float) {
    /**
     * Uses only the two coordinates and drops accuracy: lat 48.85 and lon 2.35 give
     * "geo:48.85,2.35".
     */
    fun toGeoUri(): String = "geo:$lat,$lon"
}

sealed interface SendLocationEvents {
    /** Shares [location], or the centre of the map when the device gave none. */
    data class SendLocation(val location: Location?, val cameraPosition: CameraPosition) : SendLocationEvents {
        data class CameraPosition(val lat: Double, val lon: Double)
    }
}

class SendLocationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SendLocationPresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * Binds the room, so each node it builds gets a new presenter for that room.
     */
    class MetroFactory(private val room: JoinedRoom) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = SendLocationNode(buildContext, plugins, SendLocationPresenter(room))
    }

    interface Callback : Plugin {
        fun onDone()
    }

    /**
     * single() throws unless exactly one Callback plugin is attached, and the getter looks it up
     * again on every access.
     */
    private val callback get() = plugins<Callback>().single()

    @Composable
    override fun View(modifier: Modifier) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        // A null value means no fix yet, which keeps the text on loading and the Share button
        // disabled.
        val location = remember { mutableStateOf<Location?>(null) }
        val permission = rememberPermissionsState(Manifest.permission.ACCESS_FINE_LOCATION)
        // Keyed on the grant, so this reruns when it changes. While permission is denied it only
        // requests it and stops; after a grant, the key change restarts the effect and the
        // location is read.
        LaunchedEffect(permission.permissionGranted) {
            if (!permission.permissionGranted) {
                permission.eventSink(PermissionsEvent.RequestPermissions)
                return@LaunchedEffect
            }
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // getProviders(true) lists only enabled providers, and firstNotNullOfOrNull takes the
            // first one that has a last known location; if none has one, location stays null and
            // loading stays on screen.
            @Suppress("MissingPermission")
            location.value = manager.getProviders(true).firstNotNullOfOrNull(manager::getLastKnownLocation)
                ?.let { Location(it.latitude, it.longitude, it.accuracy) }
        }
        Scaffold(
            modifier = modifier,
            topBar = { TopAppBar(title = { Text(stringResource(CommonStrings.screen_share_location_title)) }, navigationIcon = { BackButton(onClick = callback::onDone) }) },
        ) { padding ->
            Column(Modifier.padding(padding).padding(16.dp)) {
                val here = location.value
                // Shows the raw doubles, for example "48.85, 2.35".
                Text(here?.let { "${it.lat}, ${it.lon}" } ?: stringResource(CommonStrings.common_loading))
                Button(
                    text = stringResource(CommonStrings.action_share),
                    enabled = here != null,
                    onClick = {
                        here ?: return@Button
                        coroutineScope.launch {
                            // The camera position copies the fix's own coordinates. onDone runs
                            // only on success, so after a failure the screen stays open.
                            presenter.sendLocation(SendLocationEvents.SendLocation(here, SendLocationEvents.SendLocation.CameraPosition(here.lat, here.lon)))
                                .onSuccess { callback.onDone() }
                        }
                    },
                )
            }
        }
    }
}
