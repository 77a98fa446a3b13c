/*
 * Draws the edit form from RoomDetailsEditState and sends every change as a RoomDetailsEditEvent;
 * the presenter holds the values and decides what Save does. Only the avatar sheet's visibility
 * lives here. AsyncActionView watches saveAction: success ends the screen through onDone, an error
 * shows a dialog that resets the action when dismissed, and ConfirmingCancellation shows the
 * save-or-discard dialog.
 */
package io.element.android.features.roomdetailsedit.impl

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.SaveChangesDialog
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.ui.components.AvatarActionBottomSheet
import io.element.android.libraries.matrix.ui.components.AvatarPickerState
import io.element.android.libraries.matrix.ui.components.AvatarPickerView
import io.element.android.libraries.matrix.ui.setka.SetkaFeedCategoryChips
import io.element.android.libraries.ui.strings.CommonStrings

@Composable
fun RoomDetailsEditView(
    state: RoomDetailsEditState,
    onDone: () -> Unit,
    onSecurityAndPrivacyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Held by the view only; the presenter never learns whether the sheet is open.
    val showAvatarActions = remember { mutableStateOf(false) }
    // System back and the top bar's back button send the same event, so both ask for confirmation
    // when there are unsaved edits.
    BackHandler { state.eventSink(RoomDetailsEditEvent.OnBackPress) }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (state.isChannel) R.string.screen_setka_channel_edit_title else R.string.screen_room_details_edit_room_title)) },
                navigationIcon = { BackButton(onClick = { state.eventSink(RoomDetailsEditEvent.OnBackPress) }) },
                actions = { TextButton(stringResource(CommonStrings.action_save), { state.eventSink(RoomDetailsEditEvent.Save) }, enabled = state.saveButtonEnabled) },
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The preview shows the picked, unsaved avatar. A tap opens the action sheet rather
            // than the picker itself.
            AvatarPickerView(
                AvatarPickerState.Selected(AvatarData(state.roomId.value, state.roomName, state.roomAvatarUrl?.toString(), AvatarSize.UserHeader), AvatarType.Room()),
                onClick = { showAvatarActions.value = true },
            )
            // Sends every keystroke untrimmed; trimming happens in the presenter's comparison and
            // save.
            TextField(
                value = state.roomName,
                onValueChange = { state.eventSink(RoomDetailsEditEvent.UpdateRoomName(it)) },
                label = stringResource(CommonStrings.common_room_name),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Channels label this field as the description. Its text is the about part, which the
            // presenter passes in without the channel markup.
            TextField(
                value = state.roomTopic,
                onValueChange = { state.eventSink(RoomDetailsEditEvent.UpdateRoomTopic(it)) },
                label = stringResource(if (state.isChannel) R.string.screen_setka_channel_edit_description_label else CommonStrings.common_topic),
                modifier = Modifier.fillMaxWidth(),
            )
            // Tag, category and privacy controls appear only for channels.
            if (state.isChannel) {
                // The tag is sent exactly as typed, so a trailing space makes the form count as
                // changed.
                TextField(
                    value = state.channelTag,
                    onValueChange = { state.eventSink(RoomDetailsEditEvent.UpdateChannelTag(it)) },
                    label = stringResource(R.string.screen_setka_channel_edit_tag_label),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The selected chip is the category picked on this screen. None is selected at
                // first, because the presenter starts the category at null.
                SetkaFeedCategoryChips(
                    label = stringResource(R.string.screen_setka_channel_edit_category_label),
                    categories = state.categories,
                    selectedCategoryId = state.channelCategoryId,
                    onCategorySelected = { state.eventSink(RoomDetailsEditEvent.ChannelCategoryChanged(it)) },
                    requiredError = null,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Opens security and privacy on top of this screen through the node's callback.
                TextButton(stringResource(R.string.screen_setka_channel_edit_privacy_action), onSecurityAndPrivacyClick)
            }
        }
    }
    // Remove appears in the sheet only while an avatar is set, because that is how the presenter
    // builds the list.
    AvatarActionBottomSheet(
        actions = state.avatarActions,
        isVisible = showAvatarActions.value,
        onActionClick = { state.eventSink(RoomDetailsEditEvent.HandleAvatarAction(it)) },
        onDismiss = { showAvatarActions.value = false },
    )
    // onSuccess fires for a finished save, and also for a back press with no changes, which the
    // presenter marks as Success.
    AsyncActionView(
        async = state.saveAction,
        onSuccess = { onDone() },
        onErrorDismiss = { state.eventSink(RoomDetailsEditEvent.CloseDialog) },
        confirmationDialog = {
            if (it is AsyncAction.ConfirmingCancellation) {
                // Discard calls onDone directly and leaves the action in ConfirmingCancellation.
                // Save sends Save, just as the top bar button does.
                SaveChangesDialog(
                    onSaveChanges = { state.eventSink(RoomDetailsEditEvent.Save) },
                    onDiscardChanges = onDone,
                    onDismiss = { state.eventSink(RoomDetailsEditEvent.CloseDialog) },
                )
            }
        },
        errorTitle = { stringResource(R.string.screen_room_details_edition_error_title) },
        errorMessage = { stringResource(R.string.screen_room_details_edition_error) },
    )
}
