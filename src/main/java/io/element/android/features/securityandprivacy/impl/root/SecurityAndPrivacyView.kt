/*
 * Draws the security and privacy settings from a SecurityAndPrivacyState and turns each tap into a
 * SecurityAndPrivacyEvent, keeping no state of its own. Channels see only room access, plus
 * category chips when the channel is open to anyone. Other rooms also get encryption, history and
 * directory sections. The save outcome goes to AsyncActionView, except a missing category, which
 * is shown beside the chips instead of in a dialog. SecurityAndPrivacyNode connects the presenter
 * to this view and navigates up on back or after a successful save.
 */
package io.element.android.features.securityandprivacy.impl.root

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.securityandprivacy.impl.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.components.preferences.PreferenceSwitch
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.ui.setka.SetkaFeedCategoryChips
import io.element.android.libraries.ui.strings.CommonStrings
import io.element.android.features.roomdetailsedit.impl.R as EditR

@Composable
fun SecurityAndPrivacyView(state: SecurityAndPrivacyState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    val settings = state.editedSettings
    // A missing category is told beside the chips, not in a dialog.
    val categoryMissing = (state.saveAction as? AsyncAction.Failure)?.error == SecurityAndPrivacyFailures.ChannelCategoryRequired
    PreferencePage(title = stringResource(R.string.screen_security_and_privacy_title), onBackClick = onBackClick, modifier = modifier) {
        PreferenceCategory(title = stringResource(R.string.screen_security_and_privacy_room_access_section_header), showTopDivider = false) {
            // Only three options are offered. A room in AskToJoinWithSpaceMember shows no radio
            // selected, and choosing any option replaces that mode.
            listOf(
                SecurityAndPrivacyRoomAccess.InviteOnly to R.string.screen_security_and_privacy_room_access_invite_only_option_title,
                SecurityAndPrivacyRoomAccess.AskToJoin to R.string.screen_security_and_privacy_ask_to_join_option_title,
                SecurityAndPrivacyRoomAccess.Anyone to R.string.screen_security_and_privacy_room_access_anyone_option_title,
            ).forEach { (access, title) ->
                ListItem(
                    headlineContent = { Text(stringResource(title)) },
                    leadingContent = ListItemContent.RadioButton(selected = settings.roomAccess == access),
                    onClick = { state.eventSink(SecurityAndPrivacyEvent.ChangeRoomAccess(access)) },
                )
            }
            // The chips appear only for a channel open to anyone, and their error text appears
            // only after a save failed for lack of a category.
            if (state.isChannel && settings.roomAccess == SecurityAndPrivacyRoomAccess.Anyone) {
                SetkaFeedCategoryChips(
                    label = stringResource(EditR.string.screen_setka_channel_edit_category_label),
                    categories = state.categories,
                    selectedCategoryId = settings.channelCategoryId,
                    onCategorySelected = { state.eventSink(SecurityAndPrivacyEvent.ChangeChannelCategory(it)) },
                    requiredError = stringResource(EditR.string.screen_setka_channel_edit_category_required_error)
                        .takeIf { categoryMissing },
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                )
            }
        }
        // Channels hide the encryption, history and directory settings, matching the save steps
        // that skip encryption and history for channels.
        if (!state.isChannel) {
            PreferenceCategory(title = stringResource(R.string.screen_security_and_privacy_encryption_section_header)) {
                // Enabled only while unencrypted, so once encryption is on the switch cannot be
                // turned off; every change sends EnableEncryption.
                PreferenceSwitch(
                    title = stringResource(R.string.screen_security_and_privacy_encryption_toggle_title),
                    isChecked = settings.isEncrypted,
                    enabled = !settings.isEncrypted,
                    onCheckedChange = { state.eventSink(SecurityAndPrivacyEvent.EnableEncryption) },
                )
            }
            PreferenceCategory(title = stringResource(R.string.screen_security_and_privacy_room_history_section_header)) {
                // Joined, or any visibility other than these three, leaves every option
                // unselected.
                listOf(
                    RoomHistoryVisibility.Shared to R.string.screen_security_and_privacy_room_history_since_selecting_option_title,
                    RoomHistoryVisibility.Invited to R.string.screen_security_and_privacy_room_history_since_invite_option_title,
                    RoomHistoryVisibility.WorldReadable to R.string.screen_security_and_privacy_room_history_anyone_option_title,
                ).forEach { (visibility, title) ->
                    ListItem(
                        headlineContent = { Text(stringResource(title)) },
                        leadingContent = ListItemContent.RadioButton(selected = settings.historyVisibility == visibility),
                        onClick = { state.eventSink(SecurityAndPrivacyEvent.ChangeHistoryVisibility(visibility)) },
                    )
                }
            }
            // Hidden for invite-only rooms; while the visibility is Loading or has failed, the
            // switch shows unchecked.
            if (settings.roomAccess != SecurityAndPrivacyRoomAccess.InviteOnly) {
                PreferenceSwitch(
                    title = stringResource(R.string.screen_security_and_privacy_room_directory_visibility_toggle_title),
                    isChecked = settings.isVisibleInRoomDirectory.dataOrNull() == true,
                    onCheckedChange = { state.eventSink(SecurityAndPrivacyEvent.ToggleRoomVisibility) },
                )
            }
        }
        // Enabled only when the edits differ from the saved settings and no save is running.
        Button(
            text = stringResource(CommonStrings.action_save),
            onClick = { state.eventSink(SecurityAndPrivacyEvent.Save) },
            enabled = state.canSave,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
    }
    // Fed Uninitialized for a missing category so that no error dialog appears. A success
    // navigates back, and dismissing an error resets the action.
    AsyncActionView(
        async = if (categoryMissing) AsyncAction.Uninitialized else state.saveAction,
        onSuccess = { onBackClick() },
        onErrorDismiss = { state.eventSink(SecurityAndPrivacyEvent.DismissError) },
    )
}

class SecurityAndPrivacyNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SecurityAndPrivacyPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        // Reads the presenter's state on each composition and uses navigateUp for back.
        SecurityAndPrivacyView(presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }
}
