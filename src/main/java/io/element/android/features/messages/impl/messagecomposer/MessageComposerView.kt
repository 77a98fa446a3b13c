/*
 * Draws the message composer, the windows it opens and the in-app gallery picker.
 * MessageComposerView only reads MessageComposerState and turns every tap into a
 * MessageComposerEvent sent through state.eventSink, so whichever code owns that state decides
 * what changes next. The one exception is the video-note button, which talks to the video note
 * state's own sink. Below the composer column it composes the snackbar text, the Setka sheets and
 * dialogs, and the media-error alert, each driven by its own state field. LegacyGalleryPicker
 * follows the same pattern with LegacyGalleryPickerState and LegacyGalleryPickerEvent.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerEvent
import io.element.android.features.messages.impl.R
import io.element.android.features.messages.impl.messagecomposer.legacygallery.ItemKeyFunction
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryFilter
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryItem
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryItemsContent
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryPickerEvent
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryPickerState
import io.element.android.libraries.designsystem.components.dialogs.AlertDialog
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaDeletePackDialog
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackEditorDialog
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPlusDialog
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaSharedPackPreviewDialog
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPickerBottomSheet
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.delay
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.textcomposer.components.SendButtonIcon
import io.element.android.libraries.textcomposer.components.TextFormatting
import io.element.android.libraries.textcomposer.mentions.ResolvedSuggestion
import io.element.android.libraries.textcomposer.model.VideoNoteRecorderEvent
import io.element.android.libraries.ui.strings.CommonStrings
import io.element.android.libraries.designsystem.theme.LocalSetkaCustomization
import io.element.android.compound.theme.ElementTheme
import androidx.compose.foundation.background
import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull

/** The composer: mention suggestions, the attachment sources, the text field and the send button. */
@Composable
fun MessageComposerView(
    state: MessageComposerState,
    onShareLocationClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The composer's colour the user picked (else the canvas's), at the opacity they picked.
    val look = LocalSetkaCustomization.current
    // The chosen opacity scales the colour's own alpha. An opaque colour at 60 percent gives alpha
    // 1 × 60 / 100 = 0.6, and 0 percent makes the background fully transparent. When the hex
    // parses to null, the canvas colour is used instead, at the same opacity.
    val background = (parseSetkaColorOrNull(look.composerBackgroundColorHex) ?: ElementTheme.colors.bgCanvasDefault)
        .let { it.copy(alpha = it.alpha * look.composerBackgroundOpacityPercent / 100f) }
    // The background covers only this column; the snackbar text, Setka windows and alert composed
    // after it sit outside it.
    Column(modifier = modifier.background(background)) {
        // Suggestions are listed first, in the order the state holds them, and tapping one sends
        // it back to be inserted into the text.
        state.suggestions.forEach { suggestion ->
            val text = when (suggestion) {
                // A member with no display name falls back to its user id, and an alias shows its
                // alias string.
                ResolvedSuggestion.AtRoom -> "@room"
                is ResolvedSuggestion.Member -> suggestion.roomMember.displayName ?: suggestion.roomMember.userId.value
                is ResolvedSuggestion.Alias -> suggestion.roomAlias.value
            }
            ListItem(headlineContent = { Text(text) }, onClick = { state.eventSink(MessageComposerEvent.InsertSuggestion(suggestion)) })
        }
        // The source list sits between the suggestions and the input row, and only while the plus
        // button has toggled the flag on.
        if (state.showAttachmentSourcePicker) {
            AttachmentSources(state, onShareLocationClick)
        }
        // The formatting controls appear above the input row only while showTextFormatting is set.
        if (state.showTextFormatting) TextFormatting(state.richTextEditorState)
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The plus button sends a toggle, so a second tap closes the source list it opened.
            IconButton(onClick = { state.eventSink(MessageComposerEvent.ToggleAttachmentSourcePicker) }) {
                Icon(CompoundIcons.Plus(), contentDescription = stringResource(CommonStrings.a11y_send_files))
            }
            // This toggles the flag that SetkaComposerDialogs reads to open the sticker sheet;
            // dismissing that sheet sends the same event.
            IconButton(onClick = { state.eventSink(MessageComposerEvent.ToggleStickerPicker) }) {
                Icon(CompoundIcons.ReactionAdd(), contentDescription = stringResource(R.string.screen_room_setka_stickers_tab))
            }
            // The field takes the width left over by the buttons. Outside full-screen mode it
            // grows to five lines and then scrolls; in full-screen it has no line cap.
            FilledTextField(
                state = state.markdownTextEditorState.textFieldState,
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(CommonStrings.common_message)) },
                lineLimits = if (state.isFullScreen) TextFieldLineLimits.Default else TextFieldLineLimits.MultiLine(maxHeightInLines = 5),
            )
            // Recording goes to videoNoteState's own sink, not to the composer's.
            IconButton(onClick = { state.videoNoteState.eventSink(VideoNoteComposerEvent.RecorderEvent(VideoNoteRecorderEvent.Start)) }) {
                Icon(CompoundIcons.VideoCallSolid(), contentDescription = stringResource(R.string.screen_room_video_note_record))
            }
            IconButton(onClick = { state.eventSink(MessageComposerEvent.SendMessage) }) {
                // The icon's look follows whether the text has any non-blank character, so text
                // made only of spaces counts as empty.
                SendButtonIcon(canSendMessage = state.markdownTextEditorState.textFieldState.text.isNotBlank(), isFullScreen = state.isFullScreen)
            }
        }
    }
    // The effect is keyed on the message, so a different message cancels the running wait and
    // starts a new 4 s one. When the wait ends it sends ClearSnackbar, and the text stays until
    // the state drops the message.
    state.snackbarMessage?.let { message ->
        LaunchedEffect(message) {
            delay(SNACKBAR_DURATION_MS)
            state.eventSink(MessageComposerEvent.ClearSnackbar)
        }
        Text(stringResource(message.messageResId), modifier = Modifier.padding(8.dp))
    }
    // All Setka windows read the Setka part of the state and report through the composer's sink.
    SetkaComposerDialogs(state.setkaState, state.eventSink)
    // Dismissing either alert sends DismissMediaError. TooLarge fills the subtitle with maxSize
    // divided by 1,000,000, Failed has no title, and null shows nothing.
    when (val error = state.mediaError) {
        is MediaError.TooLarge -> AlertDialog(
            title = stringResource(CommonStrings.dialog_file_too_large_to_upload_title),
            content = stringResource(CommonStrings.dialog_file_too_large_to_upload_subtitle, error.maxSize / 1_000_000),
            onDismissRequest = { state.eventSink(MessageComposerEvent.DismissMediaError) },
        )
        MediaError.Failed -> AlertDialog(
            content = stringResource(R.string.screen_media_upload_preview_error_failed_sending),
            onDismissRequest = { state.eventSink(MessageComposerEvent.DismissMediaError) },
        )
        null -> Unit
    }
}

/** The Setka sheets and dialogs the composer has open. */
@Composable
private fun SetkaComposerDialogs(setkaState: SetkaComposerState, eventSink: (MessageComposerEvent) -> Unit) {
    // Each window is checked on its own, so more than one can be composed in the same pass. The
    // sheet and the Plus dialog follow flags; the editor, the delete confirmation and the preview
    // appear while their fields are non-null.
    if (setkaState.showStickerPicker) SetkaStickerPickerBottomSheet(setkaState, eventSink)
    setkaState.packEditorState?.let { SetkaPackEditorDialog(setkaState, it, eventSink) }
    // The id held in confirmDeletePackId goes to the dialog, whose cancel sends it back as null.
    setkaState.confirmDeletePackId?.let { SetkaDeletePackDialog(it, eventSink) }
    setkaState.sharedPackPreview?.let { SetkaSharedPackPreviewDialog(setkaState, it, eventSink) }
    if (setkaState.showPlusDialog) SetkaPlusDialog(setkaState, eventSink)
}

/**
 * How long the snackbar text stays, in milliseconds: 4 seconds.
 */
private const val SNACKBAR_DURATION_MS = 4_000L

/**
 * Gallery, files, camera photo and camera video each send their PickAttachmentSource event;
 * location is handled differently below.
 */
@Composable
private fun AttachmentSources(state: MessageComposerState, onShareLocationClick: () -> Unit) {
    // Returns a click handler bound to one event, built once for each row.
    fun pick(source: MessageComposerEvent) = { state.eventSink(source) }
    ListItem(headlineContent = { Text(stringResource(R.string.screen_room_attachment_source_gallery)) }, onClick = pick(MessageComposerEvent.PickAttachmentSource.FromGallery))
    ListItem(headlineContent = { Text(stringResource(R.string.screen_room_attachment_source_files)) }, onClick = pick(MessageComposerEvent.PickAttachmentSource.FromFiles))
    ListItem(headlineContent = { Text(stringResource(R.string.screen_room_attachment_source_camera_photo)) }, onClick = pick(MessageComposerEvent.PickAttachmentSource.PhotoFromCamera))
    ListItem(headlineContent = { Text(stringResource(R.string.screen_room_attachment_source_camera_video)) }, onClick = pick(MessageComposerEvent.PickAttachmentSource.VideoFromCamera))
    // Location has no source event. It first sends ToggleAttachmentSourcePicker, which closes the
    // list because the list is only composed while open, and then hands off to
    // onShareLocationClick.
    ListItem(
        headlineContent = { Text(stringResource(R.string.screen_room_attachment_source_location)) },
        onClick = {
            state.eventSink(MessageComposerEvent.ToggleAttachmentSourcePicker)
            onShareLocationClick()
        },
    )
}

/** The in-app gallery: filters, a grid of the device's media numbered as picked, and the send button. */
@Composable
fun LegacyGalleryPicker(state: LegacyGalleryPickerState, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxSize()) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
            TextButton(text = stringResource(CommonStrings.action_cancel), onClick = { state.eventSink(LegacyGalleryPickerEvent.Dismiss) })
            Text(stringResource(R.string.screen_room_legacy_gallery_picker_title), modifier = Modifier.weight(1f))
            // Send appears only while at least one item is picked, and it sends Confirm.
            if (state.selectedItems.isNotEmpty()) {
                Button(text = stringResource(CommonStrings.action_send), onClick = { state.eventSink(LegacyGalleryPickerEvent.Confirm) })
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 8.dp)) {
            // One chip per filter, in the enum's declaration order; a chip is highlighted when it
            // equals the state's filter.
            LegacyGalleryFilter.entries.forEach { filter ->
                val label = when (filter) {
                    LegacyGalleryFilter.All -> R.string.screen_room_legacy_gallery_picker_filter_all
                    LegacyGalleryFilter.Photos -> R.string.screen_room_legacy_gallery_picker_filter_photos
                    LegacyGalleryFilter.Videos -> R.string.screen_room_legacy_gallery_picker_filter_videos
                }
                FilterChip(selected = state.filter == filter, onClick = { state.eventSink(LegacyGalleryPickerEvent.SetFilter(filter)) }, label = { Text(stringResource(label)) })
            }
        }
        when {
            // Permission is checked first, so without it neither the empty message nor the grid
            // shows, whatever items the state holds.
            !state.hasPermission -> Column(Modifier.fillMaxWidth().padding(16.dp)) {
                Text(stringResource(R.string.screen_room_legacy_gallery_picker_permission_message))
                Button(text = stringResource(R.string.screen_room_legacy_gallery_picker_permission_action), onClick = { state.eventSink(LegacyGalleryPickerEvent.RequestPermission) })
            }
            // The empty message waits until loading ends; while loading with no items, the branch
            // below draws an empty grid instead.
            state.items.isEmpty() && !state.isLoading -> Text(stringResource(R.string.screen_room_legacy_gallery_picker_empty), modifier = Modifier.padding(16.dp))
            else -> {
                val items: List<Any> = state.items
                // The selected ids are passed in the order of selectedItems, the order Confirm
                // sends them in.
                val content = LegacyGalleryItemsContent(items, state.selectedItems.map { it.id }, state)
                LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize()) {
                    // Three fixed columns, with each cell keyed by its item's id so the grid can
                    // tell items apart when the list changes.
                    items(count = items.size, key = ItemKeyFunction({ (it as LegacyGalleryItem).id }, items)) { index -> content(this, index) }
                }
            }
        }
    }
}
