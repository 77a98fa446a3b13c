/*
 * Draws the profile customization screen from ProfileCustomizationState, keeps no state of its
 * own, and reports every tap as a ProfileCustomizationEvent. The page stacks a colour picker with
 * preset swatches and a free hex field, two emoji pickers for badge and status, and the background
 * controls. Save in the top bar follows saveButtonEnabled. System back and the back arrow both
 * send Exit, and AsyncActionView turns saveAction into progress, error and the save-changes
 * prompt.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.SaveChangesDialog
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * The swatches are parsed with parseSetkaColorOrNull and force-unwrapped when drawn, so every
 * entry here must parse.
 */
private val presetColors = listOf("#E53935", "#FB8C00", "#FDD835", "#43A047", "#1E88E5", "#8E24AA")

@Composable
fun ProfileCustomizationView(state: ProfileCustomizationState, modifier: Modifier = Modifier) {
    // This sends system back through Exit as well, so it gets the same handling as the back arrow.
    BackHandler { state.eventSink(ProfileCustomizationEvent.Exit) }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.screen_profile_customization_title)) },
                navigationIcon = { BackButton(onClick = { state.eventSink(ProfileCustomizationEvent.Exit) }) },
                actions = {
                    TextButton(stringResource(CommonStrings.action_save), { state.eventSink(ProfileCustomizationEvent.Save) }, enabled = state.saveButtonEnabled)
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).verticalScroll(rememberScrollState())) {
            PreferenceCategory(title = stringResource(R.string.screen_profile_customization_color_picker_title), showTopDivider = false) {
                Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A tap sends the preset string itself, such as "#1E88E5", which replaces
                    // whatever the field below holds.
                    presetColors.forEach { hex ->
                        Box(
                            Modifier.size(36.dp).clip(CircleShape).background(parseSetkaColorOrNull(hex)!!)
                                .clickable(onClickLabel = hex) { state.eventSink(ProfileCustomizationEvent.UpdateProfileColorHex(hex)) }
                        )
                    }
                }
                // Every keystroke is sent as it is, so partial values such as "#1E" reach the
                // state, and the field shows whatever the state gives back.
                TextField(
                    value = state.profileColorHex,
                    onValueChange = { state.eventSink(ProfileCustomizationEvent.UpdateProfileColorHex(it)) },
                    label = stringResource(R.string.screen_profile_customization_custom_color),
                    singleLine = true,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            EmojiChoice(
                title = R.string.screen_profile_customization_badge_title,
                subtitle = R.string.screen_profile_customization_badge_subtitle,
                selected = state.badgeEmojiMxcUrl,
                packs = state.badgeEmojiPacks,
                onSelect = { state.eventSink(ProfileCustomizationEvent.SetBadgeEmoji(it)) },
            )
            // This picker offers the same badgeEmojiPacks list as the badge picker above.
            EmojiChoice(
                title = R.string.screen_profile_customization_status_title,
                subtitle = R.string.screen_profile_customization_status_subtitle,
                selected = state.statusEmojiMxcUrl,
                packs = state.badgeEmojiPacks,
                onSelect = { state.eventSink(ProfileCustomizationEvent.SetStatusEmoji(it)) },
            )
            PreferenceCategory(title = stringResource(R.string.screen_profile_customization_background_title)) {
                // The caption only tells whether a background is set, and the image itself is not
                // shown here.
                Text(
                    stringResource(if (state.profileBackgroundUrl == null) R.string.screen_profile_customization_background_empty else R.string.screen_profile_customization_background_subtitle),
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                Row {
                    // The background is a Setka Plus feature; removing one stays open to all.
                    TextButton(stringResource(R.string.screen_profile_customization_choose), { state.eventSink(ProfileCustomizationEvent.PickProfileBackground) }, enabled = state.isSetkaPlusActive)
                    // Clearing is enabled only while a background is set.
                    TextButton(stringResource(R.string.screen_profile_customization_clear), { state.eventSink(ProfileCustomizationEvent.RemoveProfileBackground) }, enabled = state.profileBackgroundUrl != null)
                }
            }
        }
        // Success sends DiscardChanges, the same event as the dialog's discard button, and
        // dismissing an error sends CloseDialog.
        AsyncActionView(
            async = state.saveAction,
            onSuccess = { state.eventSink(ProfileCustomizationEvent.DiscardChanges) },
            onErrorDismiss = { state.eventSink(ProfileCustomizationEvent.CloseDialog) },
            confirmationDialog = {
                if (it is AsyncAction.ConfirmingCancellation) {
                    // Only the cancellation confirmation gets a dialog here, and any other
                    // confirming value draws nothing.
                    SaveChangesDialog(
                        onSaveChanges = { state.eventSink(ProfileCustomizationEvent.Save) },
                        onDiscardChanges = { state.eventSink(ProfileCustomizationEvent.DiscardChanges) },
                        onDismiss = { state.eventSink(ProfileCustomizationEvent.CloseDialog) },
                    )
                }
            },
        )
    }
}

/** The emoji of the user's packs, one of which is chosen; Clear removes it. */
@Composable
private fun EmojiChoice(title: Int, subtitle: Int, selected: String?, packs: List<SetkaEmojiPack>, onSelect: (String?) -> Unit) {
    PreferenceCategory(title = stringResource(title)) {
        Text(stringResource(subtitle), modifier = Modifier.padding(horizontal = 16.dp))
        // With no packs, a hint is shown, but the empty row and the Clear button below are still
        // drawn.
        if (packs.isEmpty()) Text(stringResource(R.string.screen_profile_customization_no_packs), modifier = Modifier.padding(16.dp))
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // All packs are flattened into one scrolling row. A sticker is highlighted when its
            // mxc URL equals selected, so the same URL in two packs highlights both.
            packs.flatMap { it.stickers }.forEach { sticker ->
                AsyncImage(
                    model = MediaRequestData(MediaSource(sticker.mxcUrl), MediaRequestData.Kind.Content),
                    contentDescription = sticker.name ?: sticker.id,
                    modifier = Modifier.size(40.dp).clip(CircleShape)
                        .background(if (sticker.mxcUrl == selected) ElementTheme.colors.bgAccentRest else ElementTheme.colors.bgSubtleSecondary)
                        .clickable { onSelect(sticker.mxcUrl) },
                )
            }
        }
        // Clear sends null, and it is disabled while nothing is chosen.
        TextButton(stringResource(R.string.screen_profile_customization_clear), { onSelect(null) }, enabled = selected != null)
    }
}
