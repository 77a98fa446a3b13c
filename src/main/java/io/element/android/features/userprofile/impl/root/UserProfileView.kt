/*
 * Lays out a user's profile from UserProfileState: a header, then Message, Call and Block or
 * Unblock actions for other users. Below these come the block or unblock confirmation dialog and
 * the progress and error handling for starting a direct chat. The view keeps no state: each tap
 * sends a UserProfileEvents value or calls onStartCall or onOpenDm with a room id. The dialogs
 * follow state.confirmationDialog and state.startDmState.
 */
package io.element.android.features.userprofile.impl.root

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.element.android.features.userprofile.api.UserProfileEvents
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.features.userprofile.shared.ComposableSingletonsUserProfileView
import io.element.android.features.userprofile.shared.UserProfileHeaderSection
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.ListItemStyle
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.ui.components.MatrixUserHeaderPlaceholder
import io.element.android.libraries.ui.strings.CommonStrings
import io.element.android.features.messages.impl.R as MessagesR
import io.element.android.features.preferences.impl.R as PreferencesR

@Composable
fun UserProfileView(
    state: UserProfileState,
    onBackClick: () -> Unit,
    onOpenDm: (RoomId) -> Unit,
    onStartCall: (RoomId) -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = {}, navigationIcon = { BackButton(onClick = onBackClick) }) },
    ) { padding ->
        Column(Modifier.padding(padding).verticalScroll(rememberScrollState())) {
            // The header waits for the profile, and shows the user id alone if it cannot be read.
            if (state.isLoadingProfile) MatrixUserHeaderPlaceholder()
            else UserProfileHeaderSection(
                state.avatarUrl, state.userId, state.displayName, state.bio, state.color, state.badgeEmoji, state.statusEmoji,
                state.background, state.presenceText, state.verificationState,
                openAvatarPreview = {},
                onUserIdClick = { state.eventSink(UserProfileEvents.CopyToClipboard(state.userId.value)) },
                withdrawVerificationClick = { state.eventSink(UserProfileEvents.WithdrawVerification) },
            )
            // The Message, Call and block actions are not shown on one's own profile.
            if (!state.isCurrentUser) {
                ListItem(headlineContent = { Text(stringResource(CommonStrings.action_message)) }, onClick = { state.eventSink(UserProfileEvents.StartDM) })
                // Calls follow the user's call privacy; the call itself has no screen here, so it opens the direct chat.
                state.dmRoomId?.takeIf { state.canCall }?.let { roomId ->
                    ListItem(headlineContent = { Text(stringResource(CommonStrings.action_call)) }, onClick = { onStartCall(roomId) })
                }
                // A Loading or failed block state reads as not blocked, so the item offers Block.
                val isBlocked = state.blockState.dataOrNull() == true
                // Both labels ask for confirmation first. The tap sets needsConfirmation, and the
                // dialog's submit resends the event with it set to false.
                ListItem(
                    headlineContent = {
                        Text(stringResource(if (isBlocked) PreferencesR.string.screen_blocked_users_unblock_alert_action else MessagesR.string.screen_report_content_block_user))
                    },
                    style = ListItemStyle.Destructive,
                    onClick = { state.eventSink(if (isBlocked) UserProfileEvents.UnblockUser(needsConfirmation = true) else UserProfileEvents.BlockUser(needsConfirmation = true)) },
                )
            }
        }
    }
    // Only one dialog shows at a time; cancelling either one clears it through
    // ClearConfirmationDialog.
    when (state.confirmationDialog) {
        // The Block dialog reuses the report-content strings for its title, text and button.
        UserProfileState.ConfirmationDialog.Block -> ConfirmationDialog(
            content = stringResource(MessagesR.string.screen_report_content_block_user_hint),
            title = stringResource(MessagesR.string.screen_report_content_block_user),
            submitText = stringResource(MessagesR.string.screen_report_content_block_user),
            onSubmit = { state.eventSink(UserProfileEvents.BlockUser(needsConfirmation = false)) },
            onCancel = { state.eventSink(UserProfileEvents.ClearConfirmationDialog) },
        )
        UserProfileState.ConfirmationDialog.Unblock -> ConfirmationDialog(
            content = stringResource(PreferencesR.string.screen_blocked_users_unblock_alert_description),
            title = stringResource(PreferencesR.string.screen_blocked_users_unblock_alert_title),
            submitText = stringResource(PreferencesR.string.screen_blocked_users_unblock_alert_action),
            onSubmit = { state.eventSink(UserProfileEvents.UnblockUser(needsConfirmation = false)) },
            onCancel = { state.eventSink(UserProfileEvents.ClearConfirmationDialog) },
        )
        null -> Unit
    }
    // On success the state is cleared before the room opens, so it does not stay at Success;
    // dismissing an error clears it as well.
    AsyncActionView(
        async = state.startDmState,
        onSuccess = { roomId ->
            state.eventSink(UserProfileEvents.ClearStartDMState)
            onOpenDm(roomId)
        },
        onErrorDismiss = { state.eventSink(UserProfileEvents.ClearStartDMState) },
        progressDialog = ComposableSingletonsUserProfileView.lambdaProgressDialog,
    )
}
