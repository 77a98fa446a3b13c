/*
 * Renders the settings root from a PreferencesRootState: a header for the current user when one is
 * known, a row for each other stored account, then a fixed list of entries. Every entry but the
 * last calls its own callback from the caller, so navigation is left to the caller. Only account
 * switching and sign-out go through the state's eventSink. Most headline and supporting texts are
 * composable lambdas taken from Items rather than built here, so the order of the ListItem calls
 * below is the order of the menu.
 */
package io.element.android.features.preferences.impl.root

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.ListItemStyle
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.ui.strings.CommonStrings
import io.element.android.features.preferences.impl.root.ComposableSingletons.PreferencesRootViewKt as Items

/**
 * The settings root. Only the entries whose screens this app holds are listed; the others of the
 * committed menu (notifications, manage account and devices, blocked users, about, report a
 * problem, analytics, labs, deactivate) stay out until their screens exist.
 */
@Composable
fun PreferencesRootView(
    state: PreferencesRootState,
    onBackClick: () -> Unit,
    onAddAccountClick: () -> Unit,
    onSetkaPlusClick: () -> Unit,
    onScreenLockClick: () -> Unit,
    onEncryptionClick: () -> Unit,
    onLinkNewDeviceClick: () -> Unit,
    onDeveloperOptionsClick: () -> Unit,
    onStorageClick: () -> Unit,
    onAdvancedSettingsClick: () -> Unit,
    onCustomizationClick: () -> Unit,
    onCallSettingsClick: () -> Unit,
    onProfileClick: () -> Unit,
    onContactsPrivacyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The page's back arrow calls onBackClick as it is. The content lambda lays out the rows in
    // the order they are written.
    PreferencePage(title = stringResource(CommonStrings.common_settings), onBackClick = onBackClick, modifier = modifier) {
        // No header is drawn while myUser is null. When a user has no display name, the headline
        // falls back to the user id, so both lines show the same id.
        state.myUser?.let { user ->
            ListItem(
                headlineContent = { Text(user.displayName ?: user.userId.value) },
                supportingContent = { Text(user.userId.value) },
                leadingContent = ListItemContent.Custom {
                    // The avatar gets the user id, display name and avatar URL; the display name
                    // may be null.
                    Avatar(AvatarData(user.userId.value, user.displayName, user.avatarUrl, AvatarSize.UserListItem), AvatarType.User)
                },
                onClick = onProfileClick,
            )
        }
        // A tap on another account sends SwitchToSession with that user's id. This view does no
        // navigation for it.
        MultiAccountSection(state) { user -> state.eventSink(PreferencesRootEvent.SwitchToSession(user.userId)) }
        ListItem(headlineContent = Items.addAnotherAccountText, onClick = onAddAccountClick)
        // This title is read from the feature's own R strings, unlike the rows that take their
        // text from Items.
        ListItem(headlineContent = { Text(stringResource(R.string.screen_preferences_setka_plus_title)) }, onClick = onSetkaPlusClick)
        ListItem(headlineContent = Items.screenLockText, onClick = onScreenLockClick)
        ListItem(headlineContent = Items.encryptionText, onClick = onEncryptionClick)
        // This row and the customization and call settings rows below it add a supporting line
        // under the headline.
        ListItem(headlineContent = Items.contactsPrivacyTitleText, supportingContent = Items.contactsPrivacySubtitleText, onClick = onContactsPrivacyClick)
        ListItem(headlineContent = Items.storageSettingsTitleText, onClick = onStorageClick)
        ListItem(headlineContent = Items.linkNewDeviceText, onClick = onLinkNewDeviceClick)
        ListItem(headlineContent = Items.advancedSettingsText, onClick = onAdvancedSettingsClick)
        ListItem(headlineContent = Items.customizationTitleText, supportingContent = Items.customizationDescriptionText, onClick = onCustomizationClick)
        ListItem(headlineContent = Items.callSettingsTitleText, supportingContent = Items.callSettingsDescriptionText, onClick = onCallSettingsClick)
        ListItem(headlineContent = Items.developerOptionsText, onClick = onDeveloperOptionsClick)
        // Sign-out is styled as destructive and sends SignOut straight to the eventSink. No
        // confirmation step is shown here.
        ListItem(headlineContent = Items.signOutText, style = ListItemStyle.Destructive, onClick = { state.eventSink(PreferencesRootEvent.SignOut) })
    }
}

/** The other accounts stored on the device; a tap switches to one. */
@Composable
fun MultiAccountSection(state: PreferencesRootState, onClick: (MatrixUser) -> Unit) {
    // The Column keeps the account rows stacked as one block inside the page.
    Column {
        // Rows follow the order of otherSessions. An empty list leaves an empty Column, so the
        // section takes no room.
        state.otherSessions.forEach { user ->
            ListItem(
                headlineContent = { Text(user.displayName ?: user.userId.value) },
                leadingContent = ListItemContent.Custom {
                    // Same avatar setup as the header row, so the current account and the other
                    // accounts look alike.
                    Avatar(AvatarData(user.userId.value, user.displayName, user.avatarUrl, AvatarSize.UserListItem), AvatarType.User)
                },
                onClick = { onClick(user) },
            )
        }
    }
}

/**
 * Previews the section in day and night themes, using the sample content from Items.
 */
@PreviewsDayNight
@Composable
internal fun MultiAccountSectionPreview() = ElementPreview(content = Items.multiAccountSectionSample)
