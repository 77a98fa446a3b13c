/*
 * Links another device to this account with a QR code. On ShowCode the presenter asks the
 * homeserver for a login token and records the account's current device ids. It then shows the
 * homeserver URL and the token as a JSON payload and polls the device list until an unknown id
 * appears or the token's lifetime passes. The node draws each step, draws the code with ZXing, and
 * calls the entry point's callback once the step is Done or the user goes back.
 */
package io.element.android.features.linknewdevice.impl

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.element.android.features.linknewdevice.api.LinkNewDeviceEntryPoint
import io.element.android.features.login.impl.R as LoginR
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

/** Where linking a new device stands. */
sealed interface LinkNewDeviceStep {
    data object Intro : LinkNewDeviceStep
    data object Loading : LinkNewDeviceStep

    /** The code the new device scans: the homeserver and a one-time login token. */
    data class ShowingCode(val code: String) : LinkNewDeviceStep
    data object Done : LinkNewDeviceStep
    /**
     * isExpired is true when the token's lifetime ran out during polling, and false when the token
     * or the first device list could not be fetched.
     */
    data class Failed(val isExpired: Boolean) : LinkNewDeviceStep
}

data class LinkNewDeviceState(val step: LinkNewDeviceStep, val eventSink: (LinkNewDeviceEvent) -> Unit)

sealed interface LinkNewDeviceEvent {
    /** Asks the homeserver for a login token, shows it, and waits for a device to sign in with it. */
    data object ShowCode : LinkNewDeviceEvent
}

/**
 * Talks to the homeserver through raw authenticated requests with JSON bodies.
 */
class LinkNewDevicePresenter(private val matrixClient: MatrixClient) : Presenter<LinkNewDeviceState> {
    @Composable
    override fun present(): LinkNewDeviceState {
        // Work launched here is cancelled when the presenter leaves the composition, which stops
        // the polling.
        val coroutineScope = rememberCoroutineScope()
        // Kept only in memory, so a recreated screen starts again at Intro.
        val step = remember { mutableStateOf<LinkNewDeviceStep>(LinkNewDeviceStep.Intro) }
        return LinkNewDeviceState(step.value) { event ->
            when (event) {
                // Sent from Intro and from the Failed screen's start-over button.
                LinkNewDeviceEvent.ShowCode -> showCode(coroutineScope, step)
            }
        }
    }

    private fun showCode(coroutineScope: CoroutineScope, step: MutableState<LinkNewDeviceStep>) = coroutineScope.launch {
        step.value = LinkNewDeviceStep.Loading
        // The body is an empty JSON object; any failure of the request or of its parsing becomes
        // null.
        val token = request("POST", "/_matrix/client/v1/login/get_token", buildJsonObject { }).getOrNull()
        // Taken after the token and before the code is shown, so any device id outside this set
        // counts as the newly linked device.
        val knownDevices = deviceIds()
        if (token == null || knownDevices == null) {
            step.value = LinkNewDeviceStep.Failed(isExpired = false)
            return@launch
        }
        // The token's lifetime counts in real time, as the homeserver counts it.
        val expiresAt = System.currentTimeMillis() + (token["expires_in_ms"]?.jsonPrimitive?.long ?: DEFAULT_LIFETIME_MS)
        // The payload is a compact JSON object with the string fields homeserver and login_token.
        step.value = LinkNewDeviceStep.ShowingCode(
            buildJsonObject {
                put("homeserver", matrixClient.homeserverUrl)
                put("login_token", token.getValue("login_token").jsonPrimitive.content)
            }.toString(),
        )
        // A device of this account that was not there before signed in with the token.
        while (true) {
            // The wait comes first, so the first check happens 2 seconds after the code shows.
            delay(POLL_INTERVAL_MS)
            // A failed device fetch gives null, which is not true, so the polling just goes on.
            if (deviceIds()?.any { it !in knownDevices } == true) {
                step.value = LinkNewDeviceStep.Done
                return@launch
            }
            // Checked after the device list, so a device found in the last poll before expiry
            // still wins. With the default 120 s lifetime and the 2 s interval, that makes about
            // 60 polls.
            if (System.currentTimeMillis() > expiresAt) {
                step.value = LinkNewDeviceStep.Failed(isExpired = true)
                return@launch
            }
        }
    }

    /**
     * Null when the request or its JSON parsing fails; otherwise it gives the device_id of every
     * entry of devices, as a set.
     */
    private suspend fun deviceIds(): Set<String>? = request("GET", "/_matrix/client/v3/devices", null).getOrNull()
        ?.get("devices")?.jsonArray?.map { it.jsonObject.getValue("device_id").jsonPrimitive.content }?.toSet()

    /**
     * The body goes out as UTF-8 JSON bytes, or as no body when null. The response bytes are read
     * as UTF-8 and must form a JSON object; otherwise mapCatching turns the error into a failure.
     */
    private suspend fun request(method: String, path: String, body: JsonObject?): Result<JsonObject> =
        matrixClient.executeAuthenticatedRequest(method, path, body?.toString()?.encodeToByteArray())
            .mapCatching { Json.parseToJsonElement(it.decodeToString()).jsonObject }

    private companion object {
        /**
         * The time between polls of the device list.
         */
        const val POLL_INTERVAL_MS = 2_000L
        /**
         * The token lifetime used when the response gives none.
         */
        const val DEFAULT_LIFETIME_MS = 120_000L
    }
}

/** Links a new device: what it takes, then the code to scan with it, until it has signed in. */
class LinkNewDeviceFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: LinkNewDevicePresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * Looked up on each use; single() requires exactly one Callback among the node's plugins.
     */
    private val callback get() = plugins<LinkNewDeviceEntryPoint.Callback>().single()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Keyed on the step, so onDone fires once on reaching Done, not on every recomposition.
        LaunchedEffect(state.step) { if (state.step == LinkNewDeviceStep.Done) callback.onDone() }
        // Going back also reports onDone, the same call as success.
        PreferencePage(title = stringResource(CommonStrings.common_link_new_device), onBackClick = callback::onDone, modifier = modifier) {
            val padding = Modifier.padding(16.dp)
            when (val step = state.step) {
                LinkNewDeviceStep.Intro -> {
                    Text(stringResource(LoginR.string.screen_qr_code_login_initial_state_title), modifier = padding)
                    // Three login strings, numbered 1 to 3 by their position in this list,
                    // whatever their resource names.
                    listOf(
                        LoginR.string.screen_qr_code_login_initial_state_item_1,
                        LoginR.string.screen_qr_code_login_initial_state_item_2,
                        LoginR.string.screen_qr_code_login_initial_state_item_4,
                    ).forEachIndexed { index, item -> Text("${index + 1}. " + stringResource(item), modifier = padding) }
                    Button(text = stringResource(LoginR.string.screen_qr_code_login_initial_state_button_title), onClick = { state.eventSink(LinkNewDeviceEvent.ShowCode) }, modifier = padding)
                }
                // Done keeps the spinner while the effect above reports it to the callback.
                LinkNewDeviceStep.Loading, LinkNewDeviceStep.Done -> CircularProgressIndicator(modifier = padding)
                is LinkNewDeviceStep.ShowingCode -> {
                    Text(stringResource(LoginR.string.screen_qr_code_login_device_code_title), modifier = padding)
                    // The subtitle text also serves as the code's accessibility description.
                    QrCode(step.code, stringResource(LoginR.string.screen_qr_code_login_device_code_subtitle), padding)
                }
                is LinkNewDeviceStep.Failed -> {
                    // An expired token and other failures differ only in title and description;
                    // both offer starting over.
                    Text(stringResource(if (step.isExpired) LoginR.string.screen_qr_code_login_error_expired_title else CommonStrings.common_something_went_wrong), modifier = padding)
                    Text(stringResource(if (step.isExpired) LoginR.string.screen_qr_code_login_error_expired_subtitle else LoginR.string.screen_qr_code_login_unknown_error_description), modifier = padding)
                    // Starting over fetches a new token and takes a new device snapshot.
                    Button(text = stringResource(LoginR.string.screen_qr_code_login_start_over_button), onClick = { state.eventSink(LinkNewDeviceEvent.ShowCode) }, modifier = padding)
                }
            }
        }
    }
}

/** [content] as a QR code, dark modules on white. */
@Composable
private fun QrCode(content: String, description: String, modifier: Modifier) {
    // Remembered per content, so the matrix is encoded again only when the code changes. A
    // requested size of 0 lets ZXing return the matrix at its natural size.
    val matrix = remember(content) { QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0) }
    // A 240 dp square on white, so unset cells show as white.
    Canvas(modifier.size(240.dp).background(Color.White).semantics { contentDescription = description }) {
        // Cells are square and sized by the shorter side; for example, a 600 px canvas with a
        // matrix 40 cells wide gives 15 px cells.
        val cell = size.minDimension / matrix.width
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                // Only set cells are painted, in black at their grid position.
                if (matrix.get(x, y)) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
            }
        }
    }
}
