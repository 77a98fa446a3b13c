/*
 * Draws the composer's Setka windows: the sticker sheet with its pack tabs, the pack editor, the
 * delete confirmation, the shared-pack preview and the Setka Plus dialog. Each composable reads a
 * SetkaComposerState snapshot and reports every tap as a MessageComposerEvent through the given
 * sink. The only state they keep themselves is the selected tab and the text being typed, so
 * whether a window is open or a button is enabled follows from the state fields. The sheet and the
 * inline panel choose the shown pack by the same rule, so the sheet's pack buttons act on the pack
 * whose stickers are visible.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Button as M3Button
import androidx.compose.material3.TextButton as M3TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.R
import io.element.android.features.messages.impl.messagecomposer.MessageComposerEvent
import io.element.android.features.messages.impl.messagecomposer.SetkaPackNameComparator
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState
import io.element.android.libraries.matrix.api.setka.formatSetkaPlusPaymentFlowMessage
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import io.element.android.libraries.ui.strings.CommonStrings

/** The sticker picker: the inline panel of packs, and the pack actions. */
@Composable
fun SetkaStickerPickerBottomSheet(state: SetkaComposerState, eventSink: (MessageComposerEvent) -> Unit) {
    // The chosen tab's id survives recreation through rememberSaveable, and it stays null until a
    // tab is tapped.
    var selectedPackId by rememberSaveable { mutableStateOf<String?>(null) }
    // Dismissing the sheet sends the same toggle as the composer's sticker button, so the state
    // flag is what closes it.
    ModalBottomSheet(onDismissRequest = { eventSink(MessageComposerEvent.ToggleStickerPicker) }) {
        Column(Modifier.padding(bottom = 16.dp)) {
            SetkaInlinePickerPanel(state, selectedPackId, onSelectPack = { selectedPackId = it }, eventSink = eventSink)
            // This repeats the panel's rule: use the saved id if that pack is still in the list,
            // otherwise the first pack under SetkaPackNameComparator. If the chosen pack is
            // deleted, the buttons move to the first pack by name, just as the tabs do.
            val pack = state.stickerPacks.firstOrNull { it.id == selectedPackId } ?: state.stickerPacks.sortedWith(SetkaPackNameComparator()).firstOrNull()
            // Edit, upload and delete appear only for sticker packs; an emoji pack, or having no
            // packs, shows only the row below.
            if (pack != null && pack.kind == SetkaPackKind.STICKER) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 16.dp)) {
                    M3Button(onClick = { eventSink(MessageComposerEvent.OpenSetkaPackEditor(pack.id)) }, content = ComposableSingletonsSetkaStickerPickerBottomSheet.editPackText)
                    M3Button(onClick = { eventSink(MessageComposerEvent.UploadToSetkaPack(pack.id, pack.kind)) }, content = ComposableSingletonsSetkaStickerPickerBottomSheet.uploadMediaText)
                    M3Button(onClick = { eventSink(MessageComposerEvent.ConfirmDeleteSetkaPack(pack.id)) }, content = ComposableSingletonsSetkaStickerPickerBottomSheet.deletePackText)
                }
            }
            // This row always shows: a new pack and the Plus dialog.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 16.dp)) {
                // A null id opens the editor in create mode.
                M3Button(onClick = { eventSink(MessageComposerEvent.OpenSetkaPackEditor(null)) }, content = ComposableSingletonsSetkaStickerPickerBottomSheet.newPackText)
                M3Button(onClick = { eventSink(MessageComposerEvent.ShowSetkaPlus) }, content = ComposableSingletonsSetkaStickerPickerBottomSheet.openSubscriptionText)
            }
        }
    }
}

/** The packs as tabs, sorted by name, and the stickers or custom emoji of the selected one. */
@Composable
fun SetkaInlinePickerPanel(
    state: SetkaComposerState,
    selectedPackId: String?,
    onSelectPack: (String) -> Unit,
    eventSink: (MessageComposerEvent) -> Unit,
) {
    // Sorting makes a new list each time, leaving the state's list in its own order.
    val packs = state.stickerPacks.sortedWith(SetkaPackNameComparator())
    // A saved id that matches no pack falls back to the first pack by name, and it is null only
    // when there are no packs.
    val selected = packs.firstOrNull { it.id == selectedPackId } ?: packs.firstOrNull()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.screen_room_setka_picker_title), modifier = Modifier.padding(horizontal = 16.dp), style = ElementTheme.typography.fontBodyLgRegular)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 16.dp)) {
            // Tapping a tab only reports the id to the caller, who holds the selection.
            packs.forEach { pack -> FilterChip(selected = pack == selected, onClick = { onSelectPack(pack.id) }, label = { Text(pack.name) }) }
            IconButton(onClick = { eventSink(MessageComposerEvent.OpenSetkaPackEditor(null)) }, content = ComposableSingletonsSetkaInlinePickerPanel.newPackIcon)
        }
        when {
            selected == null -> Text(stringResource(R.string.screen_room_setka_empty_stickers), modifier = Modifier.padding(horizontal = 16.dp))
            selected.kind == SetkaPackKind.EMOJI && !state.isPlusActive -> Column(Modifier.padding(horizontal = 16.dp)) {
                Text(stringResource(R.string.screen_room_setka_custom_emoji_requires_plus))
                M3TextButton(onClick = { eventSink(MessageComposerEvent.ShowSetkaPlus) }, content = ComposableSingletonsSetkaInlinePickerPanel.openSubscriptionText)
            }
            selected.stickers.isEmpty() -> Text(
                stringResource(if (selected.kind == SetkaPackKind.EMOJI) R.string.screen_room_setka_empty_emoji else R.string.screen_room_setka_empty_stickers),
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            else -> LazyVerticalGrid(columns = GridCells.Adaptive(72.dp), modifier = Modifier.heightIn(max = 240.dp).padding(horizontal = 16.dp)) {
                // Cells are keyed by sticker id, and sending carries both the sticker and the pack
                // it came from.
                items(selected.stickers, key = { it.id }) { sticker ->
                    IconButton(onClick = { eventSink(MessageComposerEvent.SendSticker(sticker, selected)) }, modifier = Modifier.size(72.dp)) {
                        // The sticker's mxc URL is loaded as content, and the id stands in when it
                        // has no name.
                        AsyncImage(MediaRequestData(MediaSource(sticker.mxcUrl), MediaRequestData.Kind.Content), contentDescription = sticker.name ?: sticker.id)
                    }
                }
            }
        }
    }
}

/** Creates or renames a pack; an existing one also shows its stickers to remove, and share and delete. */
@Composable
fun SetkaPackEditorDialog(state: SetkaComposerState, editor: SetkaPackEditorState, eventSink: (MessageComposerEvent) -> Unit) {
    // The field is seeded with editor.name only when first composed; a later change to editor.name
    // while the dialog stays open does not reset the typed text.
    val nameState = rememberTextFieldState(editor.name)
    var name by rememberSaveable { mutableStateOf(editor.name) }
    // Every edit is copied into name, which the save button reads, so saving always sends the
    // latest text.
    LaunchedEffect(nameState) { snapshotFlow { nameState.text.toString() }.collect { name = it } }
    // Looking the pack up by id gives null for a new pack, and also for an id that is no longer in
    // the list; either way the dialog shows the create texts and hides the sticker list.
    val pack = state.stickerPacks.firstOrNull { it.id == editor.packId }
    Dialog(onDismissRequest = { eventSink(MessageComposerEvent.CloseSetkaPackEditor) }) {
        Surface {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(if (pack == null) R.string.screen_room_setka_create_pack_title else R.string.screen_room_setka_edit_pack_title),
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = { eventSink(MessageComposerEvent.CloseSetkaPackEditor) }, content = ComposableSingletonsSetkaPackEditorDialog.closeIcon)
                }
                FilledTextField(state = nameState, placeholder = ComposableSingletonsSetkaPackEditorDialog.packNamePlaceholderText, modifier = Modifier.fillMaxWidth())
                (state.packActionError ?: state.errorMessage)?.let { Text(it, color = ElementTheme.colors.textCriticalPrimary) }
                if (pack != null) {
                    if (pack.stickers.isEmpty()) Text(stringResource(R.string.screen_room_setka_pack_editor_empty_existing))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        pack.stickers.forEach { sticker ->
                            Box {
                                AsyncImage(MediaRequestData(MediaSource(sticker.mxcUrl), MediaRequestData.Kind.Content), contentDescription = sticker.name ?: sticker.id, modifier = Modifier.size(64.dp))
                                // Each sticker has its own remove button at its top-right corner,
                                // which sends the pack id and sticker id.
                                IconButton(
                                    onClick = { eventSink(MessageComposerEvent.DeleteSetkaSticker(pack.id, sticker.id)) },
                                    modifier = Modifier.align(Alignment.TopEnd).size(24.dp),
                                    content = ComposableSingletonsSetkaPackEditorDialog.deleteStickerIcon,
                                )
                            }
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        M3TextButton(onClick = { eventSink(MessageComposerEvent.ShareSetkaPack(pack)) }, content = ComposableSingletonsSetkaPackEditorDialog.shareText)
                        // Delete does not remove the pack directly: it sets up the confirmation
                        // dialog, which sends the actual delete.
                        M3TextButton(onClick = { eventSink(MessageComposerEvent.ConfirmDeleteSetkaPack(pack.id)) }, content = ComposableSingletonsSetkaPackEditorDialog.deletePackText)
                    }
                } else {
                    Text(stringResource(R.string.screen_room_setka_pack_editor_empty_new))
                }
                // Save stays disabled while editingPackId marks a save in progress. It sends the
                // editor's pack id, null when creating, along with the typed name and the editor's
                // kind.
                Button(
                    text = stringResource(if (pack == null) R.string.screen_room_setka_create_pack_button else R.string.screen_room_setka_done_button),
                    enabled = state.editingPackId == null,
                    onClick = { eventSink(MessageComposerEvent.SaveSetkaPack(editor.packId, name, editor.kind)) },
                )
            }
        }
    }
}

/** Asks before a pack is deleted. */
@Composable
fun SetkaDeletePackDialog(packId: String, eventSink: (MessageComposerEvent) -> Unit) {
    // Confirming sends the delete for packId; cancelling sends a null id, which clears the field
    // that keeps this dialog composed.
    ConfirmationDialog(
        title = stringResource(R.string.screen_room_setka_delete_pack_title),
        content = stringResource(R.string.screen_room_setka_delete_pack_message),
        submitText = stringResource(R.string.screen_room_setka_delete_pack),
        onSubmit = { eventSink(MessageComposerEvent.DeleteSetkaPack(packId)) },
        onCancel = { eventSink(MessageComposerEvent.ConfirmDeleteSetkaPack(null)) },
    )
}

/** A pack shared by a link: its name, kind and stickers, and the button that adds or removes it. */
@Composable
fun SetkaSharedPackPreviewDialog(state: SetkaComposerState, preview: SetkaSharedPackPreviewState, eventSink: (MessageComposerEvent) -> Unit) {
    // Dismissing, or the cancel button, sends DismissSetkaSharedPackPreview.
    Dialog(onDismissRequest = { eventSink(MessageComposerEvent.DismissSetkaSharedPackPreview) }) {
        Surface {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.screen_room_setka_shared_pack_title))
                val pack = preview.pack
                // While there is no pack yet, only the title, any error and the buttons show.
                if (pack != null) {
                    Text(pack.name, style = ElementTheme.typography.fontBodyLgRegular)
                    Text(stringResource(if (pack.kind == SetkaPackKind.EMOJI) R.string.screen_room_setka_shared_pack_kind_emoji else R.string.screen_room_setka_shared_pack_kind_sticker))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Stickers with no name get a null content description here.
                        pack.stickers.forEach { AsyncImage(MediaRequestData(MediaSource(it.mxcUrl), MediaRequestData.Kind.Content), contentDescription = it.name, modifier = Modifier.size(48.dp)) }
                    }
                }
                state.errorMessage?.let { Text(it, color = ElementTheme.colors.textCriticalPrimary) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(text = stringResource(CommonStrings.action_cancel), onClick = { eventSink(MessageComposerEvent.DismissSetkaSharedPackPreview) })
                    // The label reads add while no installed copy is known and remove once there
                    // is one. The same event is sent for both, and it is disabled while loading or
                    // without a pack.
                    Button(
                        text = stringResource(if (preview.installedPackId == null) R.string.screen_room_setka_shared_pack_add else CommonStrings.action_remove),
                        enabled = !preview.isLoading && pack != null,
                        onClick = { eventSink(MessageComposerEvent.AddOrRemoveSetkaSharedPack) },
                    )
                }
            }
        }
    }
}

/** What Setka Plus gives. */
@Composable
fun SetkaPlusPromoCard() {
    // A title and a secondary-coloured subtitle; the Plus dialog shows it as its second row.
    Column(Modifier.padding(vertical = 8.dp)) {
        Text(stringResource(R.string.screen_room_setka_plus_promo_title), style = ElementTheme.typography.fontBodyLgRegular)
        Text(stringResource(R.string.screen_room_setka_plus_promo_subtitle), color = ElementTheme.colors.textSecondary)
    }
}

/** Setka Plus from the composer: the plans to buy, the payment under way, a promo code to redeem. */
@Composable
fun SetkaPlusDialog(state: SetkaComposerState, eventSink: (MessageComposerEvent) -> Unit) {
    Dialog(onDismissRequest = { eventSink(MessageComposerEvent.DismissSetkaPlus) }) {
        Surface {
            // Rows appear in this order: header, promo card, inactive notice, the no-plans text,
            // plans, the payment status when the flow isn't Idle, voucher notice, error, and
            // voucher entry.
            LazyColumn(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.screen_room_setka_plus_title), modifier = Modifier.weight(1f), style = ElementTheme.typography.fontBodyLgRegular)
                        IconButton(onClick = { eventSink(MessageComposerEvent.DismissSetkaPlus) }, content = ComposableSingletonsSetkaPlusDialog.closeIcon)
                    }
                }
                item(content = ComposableSingletonsSetkaPlusDialog.setkaPlusPromoCard)
                if (!state.isPlusActive) {
                    item { Text(stringResource(R.string.screen_room_setka_plus_inactive_message), color = ElementTheme.colors.textSecondary) }
                }
                // The no-plans text waits until loading ends, so it doesn't show while plans are
                // still being fetched.
                if (state.plans.isEmpty() && !state.isLoading) item(content = ComposableSingletonsSetkaPlusDialog.noPlansText)
                items(state.plans, key = { it.id }) { plan ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The plan's name and its rouble price, as priceRub's toString, fill the
                        // price string.
                        Text(stringResource(R.string.screen_room_setka_plan_price, plan.name, plan.priceRub.toString()), modifier = Modifier.weight(1f))
                        when {
                            // The active plan, matched by name, gets a disabled "current" button.
                            // Other plans get a buy button only when checkout is enabled, and
                            // otherwise no button.
                            state.subscription?.planName == plan.name && state.isPlusActive -> M3TextButton(onClick = {}, enabled = false, content = ComposableSingletonsSetkaPlusDialog.planCurrentText)
                            // Every buy button is disabled while any purchase is under way, since
                            // the check is on plusServicePurchasePlanId being non-null for any
                            // plan.
                            state.checkoutEnabled -> Button(
                                text = stringResource(R.string.screen_room_setka_buy_plan),
                                enabled = state.plusServicePurchasePlanId == null,
                                onClick = { eventSink(MessageComposerEvent.BuySetkaPlan(plan)) },
                            )
                        }
                    }
                }
                (state.paymentFlowState.takeIf { it !is SetkaPlusPaymentFlowState.Idle })?.formatSetkaPlusPaymentFlowMessage()?.let { item { Text(it) } }
                state.voucherNotice?.let { item { Text(it) } }
                state.errorMessage?.let { item { Text(it, color = ElementTheme.colors.textCriticalPrimary) } }
                if (state.vouchersEnabled) {
                    item {
                        // The field is seeded from the state's voucher code when this row is first
                        // composed.
                        val codeState = rememberTextFieldState(state.voucherCode)
                        // The flow emits the current text first and then each edit, and every
                        // value is sent as UpdateSetkaVoucherCode, so the state's code follows the
                        // field.
                        LaunchedEffect(codeState) { snapshotFlow { codeState.text.toString() }.collect { eventSink(MessageComposerEvent.UpdateSetkaVoucherCode(it)) } }
                        Column {
                            // The availability message shows only when it has non-blank text.
                            if (state.voucherAvailabilityMessage.isNotBlank()) Text(state.voucherAvailabilityMessage, color = ElementTheme.colors.textSecondary)
                            FilledTextField(state = codeState, placeholder = { Text(stringResource(R.string.screen_room_setka_voucher_hint)) }, modifier = Modifier.fillMaxWidth())
                            // Redeem carries no code; the state already has it from the updates
                            // above. It is disabled while a redemption is running.
                            Button(
                                text = stringResource(R.string.screen_room_setka_voucher_redeem),
                                enabled = !state.isRedeemingVoucher,
                                onClick = { eventSink(MessageComposerEvent.RedeemSetkaVoucher) },
                            )
                            // The result of the last redemption, if there is one, shows under the
                            // button.
                            state.voucherMessage?.let { Text(it) }
                        }
                    }
                }
            }
        }
    }
}
