/*
 * Implements the advanced settings screen: the presenter turns stored preferences into a state
 * with an event sink, the node presents it, and the view draws switches, radio rows and two
 * dialogs that send events back. Each event is written to the preferences store in its own
 * coroutine; the presence switch also tells the homeserver the new presence. The view keeps only
 * which dialog is open; all values come from the state, so a change shows once the store's flow
 * emits it.
 */
package io.element.android.features.preferences.impl.advanced

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import io.element.android.libraries.preferences.api.store.TimelineMediaPreviewValue
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.coroutines.launch

/**
 * A snapshot of the stored settings; customCallBaseUrl is null when no custom call address is set.
 */
data class AdvancedSettingsState(
    val isViewSourceEnabled: Boolean,
    val isSharePresenceEnabled: Boolean,
    val isMediaOptimizationEnabled: Boolean,
    val videoCompressionPreset: VideoCompressionPreset,
    val timelineMediaPreview: TimelineMediaPreviewValue,
    val customCallBaseUrl: String?,
    val eventSink: (AdvancedSettingsEvent) -> Unit,
)

/**
 * Each event sets one setting to the value it carries, so the view computes toggles from the
 * current state rather than sending a flip.
 */
sealed interface AdvancedSettingsEvent {
    data class SetViewSourceEnabled(val enabled: Boolean) : AdvancedSettingsEvent
    data class SetSharePresenceEnabled(val enabled: Boolean) : AdvancedSettingsEvent
    data class SetMediaOptimizationEnabled(val enabled: Boolean) : AdvancedSettingsEvent
    data class SetVideoCompressionPreset(val preset: VideoCompressionPreset) : AdvancedSettingsEvent
    data class SetTimelineMediaPreview(val value: TimelineMediaPreviewValue) : AdvancedSettingsEvent

    /** A blank URL goes back to the default call service. */
    data class SetCustomCallBaseUrl(val url: String) : AdvancedSettingsEvent
}

/** Advanced settings, kept in the app's settings; whether presence is shared is told to the homeserver too. */
class AdvancedSettingsPresenter(
    private val appPreferencesStore: AppPreferencesStore,
    private val matrixClient: MatrixClient,
) : Presenter<AdvancedSettingsState> {
    @Composable
    override fun present(): AdvancedSettingsState {
        // Events run in this scope, so a write still pending is cancelled when the presenter
        // leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // Each flow is remembered so it is not rebuilt on recomposition; the values given to
        // collectAsState show until the store first emits, for example presence sharing on and the
        // standard preset.
        val viewSource by remember { appPreferencesStore.getViewSourceEnabledFlow() }.collectAsState(false)
        val sharePresence by remember { appPreferencesStore.getSharePresenceFlow() }.collectAsState(true)
        val mediaOptimization by remember { appPreferencesStore.getMediaOptimizationEnabledFlow() }.collectAsState(false)
        val videoPreset by remember { appPreferencesStore.getVideoCompressionPresetFlow() }.collectAsState(VideoCompressionPreset.STANDARD)
        val mediaPreview by remember { appPreferencesStore.getTimelineMediaPreviewFlow() }.collectAsState(TimelineMediaPreviewValue.AlwaysShow)
        val callBaseUrl by remember { appPreferencesStore.getCustomElementCallBaseUrlFlow() }.collectAsState(null)
        // The state is rebuilt on each recomposition from the collected values; its sink launches
        // each event without waiting for it.
        return AdvancedSettingsState(viewSource, sharePresence, mediaOptimization, videoPreset, mediaPreview, callBaseUrl) { event ->
            coroutineScope.launch {
                when (event) {
                    is AdvancedSettingsEvent.SetViewSourceEnabled -> appPreferencesStore.setViewSourceEnabled(event.enabled)
                    is AdvancedSettingsEvent.SetSharePresenceEnabled -> {
                        // The setting is stored first, so the switch follows the store however the
                        // request turns out.
                        appPreferencesStore.setSharePresence(event.enabled)
                        // Only online and offline are sent; the presence is put on the user's own
                        // status, with the user id encoded for the path.
                        val presence = if (event.enabled) "online" else "offline"
                        matrixClient.executeAuthenticatedRequest(
                            "PUT",
                            "/_matrix/client/v3/presence/${Uri.encode(matrixClient.sessionId.value)}/status",
                            """{"presence":"$presence"}""".encodeToByteArray(),
                        )
                    }
                    is AdvancedSettingsEvent.SetMediaOptimizationEnabled -> appPreferencesStore.setMediaOptimizationEnabled(event.enabled)
                    is AdvancedSettingsEvent.SetVideoCompressionPreset -> appPreferencesStore.setVideoCompressionPreset(event.preset)
                    is AdvancedSettingsEvent.SetTimelineMediaPreview -> appPreferencesStore.setTimelineMediaPreview(event.value)
                    is AdvancedSettingsEvent.SetCustomCallBaseUrl -> appPreferencesStore.setCustomElementCallBaseUrl(event.url.trim().ifBlank { null })
                }
            }
        }
    }
}

/**
 * Shows the presenter's state; back leaves through navigateUp.
 */
class AdvancedSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: AdvancedSettingsPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        AdvancedSettingsView(presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }
}

@Composable
fun AdvancedSettingsView(state: AdvancedSettingsState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    // Which dialog is open lives only in this composition, not in the presenter state.
    val showVideoQualityDialog = remember { mutableStateOf(false) }
    val editCallUrl = remember { mutableStateOf(false) }
    PreferencePage(title = stringResource(CommonStrings.common_advanced_settings), onBackClick = onBackClick, modifier = modifier) {
        // Each switch sends the negated current value, so a second tap before the store emits
        // sends the same value again.
        ListItem(
            headlineContent = actionViewSource,
            supportingContent = viewSourceDescription,
            trailingContent = ListItemContent.Switch(state.isViewSourceEnabled),
            onClick = { state.eventSink(AdvancedSettingsEvent.SetViewSourceEnabled(!state.isViewSourceEnabled)) },
        )
        ListItem(
            headlineContent = sharePresence,
            supportingContent = sharePresenceDescription,
            trailingContent = ListItemContent.Switch(state.isSharePresenceEnabled),
            onClick = { state.eventSink(AdvancedSettingsEvent.SetSharePresenceEnabled(!state.isSharePresenceEnabled)) },
        )
        // A heading row with no action.
        ListItem(headlineContent = mediaCompressionTitle, supportingContent = mediaCompressionDescription)
        ListItem(
            headlineContent = optimiseImageUploadQualityTitle,
            supportingContent = optimiseImageUploadQualityDescription,
            trailingContent = ListItemContent.Switch(state.isMediaOptimizationEnabled),
            onClick = { state.eventSink(AdvancedSettingsEvent.SetMediaOptimizationEnabled(!state.isMediaOptimizationEnabled)) },
        )
        // Shows the current preset's title and opens the picker.
        ListItem(
            headlineContent = optimiseVideoUploadQualityTitle,
            supportingContent = { Text(stringResource(state.videoCompressionPreset.title())) },
            onClick = { showVideoQualityDialog.value = true },
        )
        ListItem(headlineContent = { Text(stringResource(R.string.screen_advanced_settings_show_media_timeline_title)) }, supportingContent = showMediaTimelineSubtitle)
        // One radio row per preview choice; the row whose value equals the state's is selected,
        // and tapping any row sends its value even if already selected.
        listOf(
            TimelineMediaPreviewValue.AlwaysHide to showMediaTimelineAlwaysHide,
            TimelineMediaPreviewValue.PrivateRoomsOnly to showMediaTimelinePrivateRooms,
            TimelineMediaPreviewValue.AlwaysShow to showMediaTimelineAlwaysShow,
        ).forEach { (value, title) ->
            ListItem(
                headlineContent = title,
                leadingContent = ListItemContent.RadioButton(selected = state.timelineMediaPreview == value),
                onClick = { state.eventSink(AdvancedSettingsEvent.SetTimelineMediaPreview(value)) },
            )
        }
        // Shows the custom address, or a description when none is set, and opens the edit dialog.
        ListItem(
            headlineContent = { Text(stringResource(R.string.screen_advanced_settings_element_call_base_url)) },
            supportingContent = { Text(state.customCallBaseUrl ?: stringResource(R.string.screen_advanced_settings_element_call_base_url_description)) },
            onClick = { editCallUrl.value = true },
        )
    }
    // Choosing a preset sends it and closes the dialog; dismissing closes it without a change.
    if (showVideoQualityDialog.value) {
        VideoQualitySelectorDialog(
            preset = state.videoCompressionPreset,
            onSelectPreset = {
                state.eventSink(AdvancedSettingsEvent.SetVideoCompressionPreset(it))
                showVideoQualityDialog.value = false
            },
            onDismiss = { showVideoQualityDialog.value = false },
        )
    }
    if (editCallUrl.value) {
        // The field starts with the stored address, or empty; as remembered state it keeps the
        // user's edits while the dialog stays open and starts over on the next opening.
        val url = rememberTextFieldState(state.customCallBaseUrl.orEmpty())
        // Blank, or an http(s) address.
        val isValid = url.text.isBlank() || Uri.parse(url.text.trim().toString()).let { it.scheme in listOf("http", "https") && !it.host.isNullOrBlank() }
        // Dismissing discards the edit; only OK sends it.
        Dialog(onDismissRequest = { editCallUrl.value = false }) {
            Surface {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.screen_advanced_settings_element_call_base_url))
                    FilledTextField(state = url)
                    // The error shows and OK is disabled while the text is neither blank nor an
                    // address with a scheme of exactly http or https and a host, so "call.example"
                    // without a scheme is refused.
                    if (!isValid) Text(stringResource(R.string.screen_advanced_settings_element_call_base_url_validation_error))
                    // OK sends the raw text; the presenter trims it and stores a blank one as
                    // null.
                    TextButton(text = stringResource(CommonStrings.action_ok), enabled = isValid, onClick = {
                        state.eventSink(AdvancedSettingsEvent.SetCustomCallBaseUrl(url.text.toString()))
                        editCallUrl.value = false
                    })
                }
            }
        }
    }
}

/** The quality videos are sent at. */
@Composable
fun VideoQualitySelectorDialog(preset: VideoCompressionPreset, onSelectPreset: (VideoCompressionPreset) -> Unit, onDismiss: () -> Unit) {
    // The confirm slot holds a cancel button; a preset is chosen by tapping its row.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(CommonStrings.dialog_video_quality_selector_title)) },
        text = {
            Column {
                // Every preset is listed in declaration order, the current one marked.
                VideoCompressionPreset.entries.forEach { option ->
                    ListItem(
                        headlineContent = { Text(stringResource(option.title())) },
                        supportingContent = { Text(stringResource(option.description())) },
                        leadingContent = ListItemContent.RadioButton(selected = option == preset),
                        onClick = { onSelectPreset(option) },
                    )
                }
            }
        },
        confirmButton = { TextButton(text = stringResource(CommonStrings.action_cancel), onClick = onDismiss) },
    )
}

/**
 * The when is exhaustive over the enum, so a new preset needs a title and a description here
 * before the code compiles.
 */
private fun VideoCompressionPreset.title() = when (this) {
    VideoCompressionPreset.HIGH -> CommonStrings.common_video_quality_high
    VideoCompressionPreset.STANDARD -> CommonStrings.common_video_quality_standard
    VideoCompressionPreset.LOW -> CommonStrings.common_video_quality_low
}

private fun VideoCompressionPreset.description() = when (this) {
    VideoCompressionPreset.HIGH -> CommonStrings.common_video_quality_high_description
    VideoCompressionPreset.STANDARD -> CommonStrings.common_video_quality_standard_description
    VideoCompressionPreset.LOW -> CommonStrings.common_video_quality_low_description
}

@PreviewsDayNight
@Composable
internal fun VideoQualitySelectorDialogPreview() = ElementPreview(content = videoQualitySelectorDialogLambda)
