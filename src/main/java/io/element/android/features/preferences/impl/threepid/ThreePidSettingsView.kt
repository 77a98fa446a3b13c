/*
 * Renders the contacts and privacy settings page from a ThreePidSettingsState and keeps no state
 * of its own: every tap becomes a ThreePidSettingsEvents value sent to state.eventSink. Linked
 * e-mail and phone addresses come first, grouped by medium. The visibility and discoverability
 * controls appear only once privacy data has loaded, and an error line and a refresh row close the
 * page. A phone binding dialog is drawn on top whenever the state carries one.
 */
package io.element.android.features.preferences.impl.threepid

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.components.preferences.PreferenceSwitch
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.features.preferences.impl.threepid.ComposableSingletonsThreePidSettingsView as Singletons

@Composable
fun ThreePidSettingsView(
    state: ThreePidSettingsState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PreferencePage(title = stringResource(R.string.screen_preferences_contacts_privacy_title), onBackClick = onBackClick, modifier = modifier) {
        // Email is listed before phone, and each pair gives the medium to filter on and the title
        // of its section.
        listOf(
            ThreePidMedium.Email to R.string.screen_setka_threepids_email_section_title,
            ThreePidMedium.Msisdn to R.string.screen_setka_threepids_phone_section_title,
        ).forEach { (medium, title) ->
            PreferenceCategory(title = stringResource(title)) {
                // Each medium makes its own pass over all threePids, so an address whose medium is
                // neither Email nor Msisdn shows in no section.
                val addresses = state.threePids.filter { it.medium == medium }
                // An empty section still shows a placeholder row rather than disappearing.
                if (addresses.isEmpty()) ListItem(headlineContent = { Text(stringResource(R.string.screen_setka_threepids_empty)) })
                // Every address listed here gets the same verified caption, because no per-address
                // flag is read.
                addresses.forEach { ListItem(headlineContent = { Text(it.address) }, supportingContent = { Text(stringResource(R.string.screen_setka_threepids_verified)) }) }
            }
        }
        // Privacy that is still loading or has failed yields null, which hides both privacy
        // sections below until data arrives.
        val privacy = state.privacy.dataOrNull()
        if (privacy != null) {
            PreferenceCategory(title = stringResource(R.string.screen_setka_privacy_visibility_section_title)) {
                VisibilityChoice(R.string.screen_setka_privacy_phone_visibility_title, privacy.phoneVisibility) { state.eventSink(ThreePidSettingsEvents.SetPhoneVisibility(it)) }
                VisibilityChoice(R.string.screen_setka_privacy_call_visibility_title, privacy.callVisibility) { state.eventSink(ThreePidSettingsEvents.SetCallVisibility(it)) }
                VisibilityChoice(R.string.screen_setka_privacy_last_seen_title, privacy.lastSeenVisibility) { state.eventSink(ThreePidSettingsEvents.SetLastSeenVisibility(it)) }
            }
            PreferenceCategory(title = stringResource(R.string.screen_setka_privacy_search_section_title)) {
                PreferenceSwitch(
                    title = stringResource(R.string.screen_setka_privacy_discoverable_msisdn_title),
                    description = stringResource(R.string.screen_setka_privacy_discoverable_msisdn_subtitle),
                    isChecked = privacy.discoverableMsisdn,
                    onCheckedChange = { state.eventSink(ThreePidSettingsEvents.SetDiscoverableMsisdn(it)) },
                )
            }
        }
        state.errorMessage?.let { ListItem(headlineContent = { Text(it) }) }
        // The spinner shows while privacy is loading, but the row stays tappable then, so Refresh
        // can be sent again.
        ListItem(
            headlineContent = Singletons.refreshText,
            trailingContent = if (state.privacy.isLoading()) ListItemContent.Custom { Singletons.progressIndicator(true) } else null,
            onClick = { state.eventSink(ThreePidSettingsEvents.Refresh) },
        )
    }
    // This is drawn after PreferencePage, so the dialog overlays the page whenever phoneBinding is
    // non-null.
    state.phoneBinding?.let { PhoneBindingDialog(it) }
}

/**
 * Renders a plain title row and then one radio row per SetkaVisibility entry, in declaration
 * order. The row whose value equals selected is checked, and a tap reports its value even when
 * that value is already selected.
 */
@Composable
private fun VisibilityChoice(title: Int, selected: SetkaVisibility, onSelect: (SetkaVisibility) -> Unit) {
    ListItem(headlineContent = { Text(stringResource(title)) })
    SetkaVisibility.entries.forEach { visibility ->
        val label = when (visibility) {
            SetkaVisibility.Everyone -> R.string.screen_setka_privacy_everyone
            SetkaVisibility.Contacts -> R.string.screen_setka_privacy_contacts
            SetkaVisibility.Nobody -> R.string.screen_setka_privacy_nobody
        }
        ListItem(
            headlineContent = { Text(stringResource(label)) },
            leadingContent = ListItemContent.RadioButton(selected = visibility == selected),
            onClick = { onSelect(visibility) },
        )
    }
}
