/*
 * Shows a modal bottom sheet for reacting to a timeline event, with a section of custom emoji from
 * sticker packs above the standard emoji picker. Nothing is drawn unless the state's target is a
 * Success with a loaded emoji store and an event id. Each picker routes a choice through a helper
 * that hides the sheet with the remembered coroutine scope. The block given to hide sends the
 * dismiss event and then passes the event's id and the chosen string to the caller. The custom
 * section keeps the chosen pack id across recreation and falls back to the first pack when that
 * pack disappears.
 */
package io.element.android.features.messages.impl.timeline.components.customreaction

import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.element.android.emojibasebindings.Emoji
import io.element.android.features.messages.impl.R
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPack
import io.element.android.features.messages.impl.timeline.components.customreaction.CustomReactionState.Target.Success
import io.element.android.features.messages.impl.timeline.components.customreaction.picker.EmojiPicker
import io.element.android.features.messages.impl.timeline.components.customreaction.picker.EmojiPickerPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.hide
import io.element.android.libraries.matrix.api.timeline.item.event.EventOrTransactionId
import kotlinx.coroutines.CoroutineScope

@Composable
fun CustomReactionBottomSheet(
    state: CustomReactionState,
    customEmojiPacks: List<SetkaStickerPack>,
    onSelectEmoji: (EventOrTransactionId, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both are created before the early returns; the scope later drives the hide animation started
    // by either selection helper.
    val sheetState = rememberModalBottomSheetState()
    val coroutineScope = rememberCoroutineScope()

    val target = state.target
    // Any target other than Success renders no sheet at all.
    if (target !is Success) return

    // The sheet is only shown when the emoji store is loaded and the event has an id.
    if (target.emojibaseStore == null || target.event.eventId == null) return

    // Declared as a local function so it can be passed by reference to onDismissRequest; it only
    // closes the sheet and reports no selection.
    fun onDismiss() = state.eventSink(CustomReactionEvent.DismissCustomReactionSheet)

    ModalBottomSheet(
        onDismissRequest = ::onDismiss,
        sheetState = sheetState,
        modifier = modifier,
    ) {
        // remember has no keys, so the presenter keeps the store and recent emojis it had when the
        // sheet first composed, even if the state later changes.
        val presenter = remember {
            EmojiPickerPresenter(
                emojibaseStore = target.emojibaseStore,
                recentEmojis = state.recentEmojis,
                dispatchers = CoroutineDispatchers.Default,
            )
        }

        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            CustomEmojiSection(
                packs = customEmojiPacks,
                selectedKeys = state.selectedEmoji,
                onSelectCustomEmoji = { mxcUrl ->
                    onCustomEmojiSelectedDismiss(target, sheetState, coroutineScope, state, onSelectEmoji, mxcUrl)
                },
            )
            // The same selectedEmoji set is given to the custom section as selectedKeys.
            EmojiPicker(
                onSelectEmoji = { emoji ->
                    onEmojiSelectedDismiss(target, sheetState, coroutineScope, state, onSelectEmoji, emoji)
                },
                state = presenter.present(),
                selectedEmojis = state.selectedEmoji,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * The block given to hide sends the dismiss event first and then reports the event's id with the
 * emoji's unicode string as the reaction key.
 */
private fun onEmojiSelectedDismiss(
    target: Success,
    sheetState: SheetState,
    coroutineScope: CoroutineScope,
    state: CustomReactionState,
    onSelectEmoji: (EventOrTransactionId, String) -> Unit,
    emoji: Emoji
) {
    val event = target.event
    val eventOrTransactionId = event.eventOrTransactionId
    sheetState.hide(coroutineScope) {
        state.eventSink(CustomReactionEvent.DismissCustomReactionSheet)
        onSelectEmoji(eventOrTransactionId, emoji.unicode)
    }
}

/**
 * Follows the same order as onEmojiSelectedDismiss, but forwards the mxcUrl string unchanged as
 * the reaction key.
 */
private fun onCustomEmojiSelectedDismiss(
    target: Success,
    sheetState: SheetState,
    coroutineScope: CoroutineScope,
    state: CustomReactionState,
    onSelectEmoji: (EventOrTransactionId, String) -> Unit,
    mxcUrl: String,
) {
    val event = target.event
    val eventOrTransactionId = event.eventOrTransactionId
    sheetState.hide(coroutineScope) {
        state.eventSink(CustomReactionEvent.DismissCustomReactionSheet)
        onSelectEmoji(eventOrTransactionId, mxcUrl)
    }
}

@Composable
private fun CustomEmojiSection(
    packs: List<SetkaStickerPack>,
    selectedKeys: Set<String>,
    onSelectCustomEmoji: (mxcUrl: String) -> Unit,
) {
    // With no packs the whole section is omitted and only the standard picker shows.
    if (packs.isEmpty()) return
    // It starts as null, so on first composition no pack matches and the effect below selects the
    // first pack.
    var selectedPackId by rememberSaveable { mutableStateOf<String?>(null) }
    // Fall back to the first pack when the selected one is no longer available.
    LaunchedEffect(packs) {
        // For example, with packs [A, B] and B selected, a new list [A, C] no longer contains B,
        // so the selection becomes A.
        if (packs.none { it.id == selectedPackId }) {
            selectedPackId = packs.firstOrNull()?.id
        }
    }
    // This fallback covers frames drawn before the effect has updated selectedPackId, so a pack is
    // always resolved while the list is non-empty.
    val selectedPack = packs.firstOrNull { it.id == selectedPackId } ?: packs.firstOrNull() ?: return

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.screen_room_setka_emoji_section_title),
            modifier = Modifier.padding(horizontal = 16.dp),
        )
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = spacedBy(8.dp),
            verticalArrangement = spacedBy(8.dp),
        ) {
            // Each chip is compared with the resolved selectedPack rather than the raw id, so the
            // first pack is highlighted even while selectedPackId is still null.
            packs.forEach { pack ->
                FilterChip(
                    selected = (selectedPack.id == pack.id),
                    onClick = { selectedPackId = pack.id },
                    label = { Text(pack.name) },
                )
            }
        }
        // Adaptive fits as many columns of at least 52dp as the width allows: for example, 328dp
        // of content with 8dp gaps gives (328 + 8) / (52 + 8) = 5 columns. The height cap makes
        // larger packs scroll inside the sheet.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(52.dp),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 168.dp)
                .padding(horizontal = 16.dp),
            verticalArrangement = spacedBy(8.dp),
            horizontalArrangement = spacedBy(8.dp),
        ) {
            // Sticker ids act as lazy keys, so they must be unique within a pack; Compose rejects
            // duplicate keys in one lazy list.
            items(selectedPack.stickers, key = { it.id }) { sticker ->
                CustomEmojiItem(
                    sticker = sticker,
                    selectedKeys = selectedKeys,
                    onSelectCustomEmoji = onSelectCustomEmoji,
                )
            }
        }
    }
}
