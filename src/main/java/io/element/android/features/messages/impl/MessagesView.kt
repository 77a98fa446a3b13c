/*
 * Draws a room's or a thread's chat screen from MessagesState and turns each tap into a
 * MessagesEvent, a composer event or a reaction event, sent through the matching eventSink.
 * MessagesView decides what fills the screen: either the legacy gallery picker alone, or a
 * Scaffold whose body stacks the wallpaper, a tinted overlay, the Timeline and the video-note
 * overlay, with the custom reaction sheet composed after it. Timeline reverses the items into a
 * bottom-anchored list, asks for older pages when the top is reached and scrolls to a focused
 * event. EventRow draws one event with its actions menu, reactions and comments row. The only
 * state kept here is the list position and each row's menu flag; everything else comes from the
 * state and LocalSetkaCustomization.
 */
package io.element.android.features.messages.impl

import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull
import io.element.android.libraries.preferences.api.store.RoomWallpaperStyles
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.Color
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import io.element.android.features.messages.impl.timeline.protection.ProtectedView
import io.element.android.features.messages.impl.timeline.protection.coerceRatioWhenHidingContent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.channel.ChannelSubscriberBottomBar
import io.element.android.features.messages.impl.channel.SetkaChannelCommentsRow
import io.element.android.features.messages.impl.messagecomposer.LegacyGalleryPicker
import io.element.android.features.messages.impl.messagecomposer.MessageComposerView
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemFileContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.libraries.designsystem.theme.LocalSetkaCustomization
import io.element.android.libraries.designsystem.theme.components.DropdownMenu
import io.element.android.libraries.designsystem.theme.components.DropdownMenuItem
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.aspectRatio
import io.element.android.features.messages.impl.timeline.components.MessageEventBubbleDefaults
import io.element.android.features.messages.impl.timeline.components.customreaction.CustomReactionBottomSheet
import io.element.android.features.messages.impl.timeline.components.customreaction.CustomReactionEvent
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemVideoView
import io.element.android.features.messages.impl.videonotes.composer.VideoNoteComposerOverlay
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStateContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemDaySeparatorModel
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import io.element.android.libraries.matrix.ui.setka.SetkaStatusEmojiInline
import io.element.android.libraries.ui.strings.CommonStrings

/** The room's timeline, newest at the bottom, with the composer (or a channel's bar) under it. */
@Composable
fun MessagesView(
    state: MessagesState,
    onShareLocationClick: () -> Unit,
    onUserClick: (UserId) -> Unit,
    onRoomDetailsClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // While the legacy gallery picker is up it replaces the whole screen: the return comes before
    // the back callback, the Scaffold and the reaction sheet are composed, so none of them exist
    // until the picker closes.
    if (state.composerState.legacyGalleryPickerState.isVisible) {
        LegacyGalleryPicker(state.composerState.legacyGalleryPickerState, modifier)
        return
    }
    // In thread mode the title shows the thread label, tapping the title no longer opens room
    // details, the channel bar is hidden and EventRow draws no comments rows.
    val isThread = state.timelineState.timelineMode is Timeline.Mode.Thread
    // Per-user look settings read here drive the lock icon, wallpaper blur, the default wallpaper
    // and the overlay opacity.
    val look = LocalSetkaCustomization.current
    // Taken at once, not when the screen's lifecycle starts, so that back reaches this screen
    // before the flows that hold it.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // rememberUpdatedState lets the callback, registered once per dispatcher, call the eventSink
    // of the latest state rather than the one captured when it was registered.
    val onBack by rememberUpdatedState { state.eventSink(MessagesEvent.MarkAsFullyReadAndExit) }
    // Keyed on the dispatcher: a new dispatcher gets a fresh callback, and the old one is removed
    // when the effect is disposed or the screen leaves composition.
    DisposableEffect(backDispatcher) {
        // Created enabled, so while this screen is composed it takes every back press, and system
        // back marks the room read and exits just like the top bar's button.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBack()
        }
        // With no dispatcher owner in scope, nothing is registered here.
        backDispatcher?.addCallback(callback)
        onDispose { callback.remove() }
    }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {
                    Row(Modifier.clickable(enabled = !isThread, onClick = onRoomDetailsClick), verticalAlignment = Alignment.CenterVertically) {
                        // The room avatar is built from the room id, name and avatar URL at
                        // timeline sender size.
                        Avatar(AvatarData(state.roomId.value, state.roomName, state.roomAvatarUrl, AvatarSize.TimelineSender), AvatarType.Room())
                        Spacer(Modifier.width(8.dp))
                        Text(if (isThread) stringResource(CommonStrings.common_thread) else state.roomName)
                        // The lock shows only when both hold: the look setting allows it and the
                        // room is encrypted.
                        if (look.showEncryptionStatus && state.isEncrypted) {
                            Icon(CompoundIcons.LockSolid(), contentDescription = stringResource(CommonStrings.common_encryption_enabled), modifier = Modifier.padding(start = 4.dp).size(16.dp))
                        }
                    }
                },
                navigationIcon = { BackButton(onClick = { state.eventSink(MessagesEvent.MarkAsFullyReadAndExit) }) },
            )
        },
        bottomBar = {
            when {
                // Order matters: a user who may post always gets the composer, even in a channel.
                // The subscriber bar shows only in a Setka channel's main timeline for users who
                // cannot post, and any other case gets no bottom bar.
                state.canPost -> MessageComposerView(state.composerState, onShareLocationClick)
                // The bar's controls are disabled while channelActionInProgress is true.
                state.isSetkaChannel && !isThread -> ChannelSubscriberBottomBar(
                    isJoined = state.isSetkaChannelJoined,
                    notificationsMuted = state.channelNotificationsMuted,
                    enabled = !state.channelActionInProgress,
                    onJoin = { state.eventSink(MessagesEvent.JoinChannel) },
                    onToggleNotifications = { state.eventSink(MessagesEvent.ToggleChannelNotifications) },
                )
            }
        },
    ) { padding ->
        // A room whose own wallpaper is "auto" takes the one picked for all chats, blurred if asked,
        // under the overlay at the opacity picked.
        val wallpaper = state.wallpaper.takeIf { it != "auto" } ?: look.defaultRoomWallpaperStyle ?: "auto"
        // Layers in drawing order are wallpaper, overlay, timeline, then video-note overlay; each
        // later child sits over the earlier ones inside the Scaffold's padding. Example: a room
        // set to auto with a default of dark resolves to dark; with no default it stays auto.
        Box(Modifier.padding(padding)) {
            // Blur is applied to this wallpaper box only, so the timeline above stays sharp; the
            // style's colour sits under any custom image.
            Box(Modifier.matchParentSize().then(if (look.enableBlurEffects) Modifier.blur(16.dp) else Modifier).background(wallpaperColor(wallpaper))) {
                // When the style names a custom image, it is loaded and cropped to fill the box,
                // drawn over the colour.
                RoomWallpaperStyles.customUri(wallpaper)?.let { AsyncImage(it, contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop) }
            }
            // The overlay's alpha is the percent over 100. For example, 40 gives 0.4, tinting the
            // wallpaper with the canvas colour; 0 leaves the wallpaper as it is, and 100 covers it
            // fully.
            Box(Modifier.matchParentSize().background(ElementTheme.colors.bgCanvasDefault.copy(alpha = look.timelineOverlayOpacityPercent / 100f)))
            Timeline(state, onUserClick)
            // Drawn after the timeline, so a recording or preview covers the messages.
            VideoNoteComposerOverlay(state.composerState.videoNoteState)
        }
    }
    // A pick in the sheet toggles that reaction key on the event or transaction id the sheet was
    // opened for.
    CustomReactionBottomSheet(
        state = state.customReactionState,
        customEmojiPacks = state.customEmojiPacks,
        onSelectEmoji = { eventOrTransactionId, key -> state.eventSink(MessagesEvent.ToggleReaction(key, eventOrTransactionId)) },
    )
}

/**
 * Shows the timeline newest at the bottom: the items are reversed and laid out with reverseLayout,
 * so the last item of timelineItems becomes index 0 and sits at the bottom, where the list starts.
 */
@Composable
private fun Timeline(state: MessagesState, onUserClick: (UserId) -> Unit, modifier: Modifier = Modifier) {
    val items = state.timelineState.timelineItems
    val listState = rememberLazyListState()
    // asReversed gives a reversed view, and remember rebuilds it only when items is no longer
    // equal to the last key.
    val reversed = remember(items) { items.asReversed() }
    // Older pages come when the oldest row shows.
    val atOldest by remember { derivedStateOf { (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= listState.layoutInfo.totalItemsCount - 1 } }
    // Also keyed on items.size, so if the top is still in view after a page arrives, another page
    // is asked for. An empty list counts as being at the oldest row: with no visible item the
    // index is 0, and 0 >= 0 - 1, so LoadMore is sent at once.
    LaunchedEffect(atOldest, items.size) { if (atOldest) state.eventSink(MessagesEvent.LoadMore) }
    // Opened at an event: it comes into view once it is loaded.
    val focusedIndex = reversed.indexOfFirst { it is TimelineItem.Event && it.eventId == state.timelineState.focusedEventId }
    // Runs again whenever the index changes. At -1 nothing happens; once a page brings the event
    // in at, say, index 12, the list jumps there without animation.
    LaunchedEffect(focusedIndex) { if (focusedIndex >= 0) listState.scrollToItem(focusedIndex) }
    // With reverseLayout, item order and the 4dp spacing run from the bottom up.
    LazyColumn(state = listState, modifier = modifier, reverseLayout = true, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Each item is one of three kinds: a single event; a group, whose events stack in one
        // column within a single list item; or a virtual item, of which only day separators draw
        // anything.
        items(reversed) { item ->
            when (item) {
                is TimelineItem.Event -> EventRow(state, item, onUserClick)
                is TimelineItem.GroupedEvents -> Column { item.events.forEach { EventRow(state, it, onUserClick) } }
                is TimelineItem.Virtual -> when (val model = item.model) {
                    is TimelineItemDaySeparatorModel -> Text(
                        text = model.formattedDate,
                        modifier = Modifier.fillMaxWidth().padding(8.dp),
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
        }
    }
}

/**
 * Long pressing the bubble or a video opens this row's actions menu, and each menu item closes the
 * menu before sending its event.
 */
@OptIn(ExperimentalFoundationApi::class, androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
private fun EventRow(state: MessagesState, event: TimelineItem.Event, onUserClick: (UserId) -> Unit) {
    // Remembered per row, so only the pressed row's menu opens.
    var showActions by remember { mutableStateOf(false) }
    // Shared by the bubble's long press and the video's, so both open the same menu.
    val showReactions = { showActions = true }
    // A message's actions: react, forward.
    DropdownMenu(expanded = showActions, onDismissRequest = { showActions = false }) {
        // React hands the event id to the custom reaction sheet rather than toggling a reaction
        // here.
        DropdownMenuItem(text = { Text(stringResource(CommonStrings.action_react)) }, onClick = {
            showActions = false
            state.customReactionState.eventSink(CustomReactionEvent.ShowCustomReactionSheet(event.eventId))
        })
        DropdownMenuItem(text = { Text(stringResource(CommonStrings.action_forward)) }, onClick = {
            showActions = false
            state.eventSink(MessagesEvent.ForwardEvent(event.eventId))
        })
        // View source is offered only when the state enables it, and it sends the id together with
        // the event's debug info.
        if (state.isViewSourceEnabled) {
            DropdownMenuItem(text = { Text(stringResource(CommonStrings.action_view_source)) }, onClick = {
                showActions = false
                state.eventSink(MessagesEvent.ViewSource(event.eventId, event.debugInfo))
            })
        }
    }
    val look = LocalSetkaCustomization.current
    // One item of the reversed list: the row, then its comments under it.
    Column {
        // State events draw as a small service line with no avatar, bubble, menu or reactions;
        // when parseSetkaColorOrNull gives null, the background is transparent and the text uses
        // the theme's secondary colour. Every other content gets the bubble, where clip comes
        // before background so bubbleRadiusDp rounds the colour, and a plain tap does nothing:
        // only the long press acts.
        when (val content = event.content) {
            is TimelineItemStateContent -> Text(
                text = content.body,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 2.dp)
                    .background(parseSetkaColorOrNull(look.serviceBubbleColorHex) ?: Color.Transparent, RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp),
                color = parseSetkaColorOrNull(look.serviceTextColorHex) ?: ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
            else -> Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .clip(RoundedCornerShape(look.bubbleRadiusDp.dp))
                    .background(MessageEventBubbleDefaults.backgroundBubbleBrush(event.isMine))
                    .combinedClickable(onClick = {}, onLongClick = showReactions)
                    .padding(8.dp),
            ) {
                // The header holds the sender's avatar, which opens the user on tap, their name,
                // and a status emoji looked up by sender.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Avatar(
                        AvatarData(event.senderId.value, event.senderName, event.senderAvatarUrl, AvatarSize.TimelineSender),
                        AvatarType.User,
                        modifier = Modifier.clickable { onUserClick(event.senderId) },
                        contentDescription = event.senderName ?: event.senderId.value,
                    )
                    Spacer(Modifier.width(8.dp))
                    // Without a display name, the raw user id stands in, both here and as the
                    // avatar's description.
                    Text(event.senderName ?: event.senderId.value, color = ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontBodySmMedium)
                    // A sender missing from statusEmojiBySender passes null.
                    SetkaStatusEmojiInline(mxcUrl = state.statusEmojiBySender[event.senderId])
                }
                // Text size scales with messageScale; for example, a 16sp body at 1.25 becomes
                // 20sp. Files show only their body.
                when (content) {
                    is TimelineItemTextContent -> Text(content.body, style = ElementTheme.typography.fontBodyMdRegular.let { it.copy(fontSize = it.fontSize * look.messageScale) })
                    is TimelineItemImageContent -> {
                        // hides() decides whether the image is covered, and the ProtectedView tap
                        // sends the event id to the protection state's eventSink.
                        val hidden = state.timelineProtectionState.hides(event.eventId)
                        // While content is hidden, coerceRatioWhenHidingContent may change the
                        // ratio; when it gives null, the box falls back to 1.33, about 4:3.
                        Box(Modifier.fillMaxWidth().aspectRatio(coerceRatioWhenHidingContent(content.aspectRatio, hidden) ?: 1.33f)) {
                            ProtectedView(hidden, { state.timelineProtectionState.eventSink(event.eventId) }) {
                                AsyncImage(MediaRequestData(content.source, MediaRequestData.Kind.Content), contentDescription = content.body, modifier = Modifier.matchParentSize())
                            }
                        }
                    }
                    is TimelineItemFileContent -> Text(content.body, style = ElementTheme.typography.fontBodyMdMedium)
                    is TimelineItemVideoContent -> TimelineItemVideoView(
                        content = content,
                        eventId = event.eventId,
                        hideMediaContent = state.timelineProtectionState.hides(event.eventId),
                        onContentClick = {},
                        onLongClick = showReactions,
                        onShowContentClick = { state.timelineProtectionState.eventSink(event.eventId) },
                        onLinkClick = {},
                        onLinkLongClick = {},
                        onContentLayoutChange = {},
                        videoNoteInlinePlaybackState = state.videoNoteInlinePlayback(event.eventId, content.mediaSource),
                    )
                    is TimelineItemStateContent -> Unit
                }
                // Reactions wrap onto further lines when they overflow the bubble's width.
                if (event.reactions.isNotEmpty()) {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(top = 4.dp)) {
                        // Each chip toggles its key on the event's event or transaction id, and
                        // highlighted ones get a 30% accent tint.
                        event.reactions.forEach { reaction ->
                            Row(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(if (reaction.isHighlighted) ElementTheme.colors.bgAccentRest.copy(alpha = 0.3f) else ElementTheme.colors.bgCanvasDefault)
                                    .clickable { state.eventSink(MessagesEvent.ToggleReaction(reaction.key, event.eventOrTransactionId)) }
                                    .padding(horizontal = 8.dp, vertical = 2.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                if (reaction.key.startsWith("mxc://")) {
                                    AsyncImage(MediaRequestData(MediaSource(reaction.key), MediaRequestData.Kind.Content), contentDescription = reaction.key, modifier = Modifier.size(20.dp))
                                } else {
                                    Text(reaction.key)
                                }
                                // The count follows the key after a space, so a reaction counted 3
                                // reads as the key then 3.
                                Text(" ${reaction.count}", style = ElementTheme.typography.fontBodySmRegular)
                            }
                        }
                    }
                }
            }
        }
        // A channel post's comments, or the replies of a thread: the thread opens.
        val isPost = state.isSetkaChannel && event.content !is TimelineItemStateContent
        // Shown only on the live timeline, never inside a thread. Channel posts always get the
        // row, even with 0 replies; other events get it only when they have replies. Tapping opens
        // the thread rooted at this event, using its event id as the thread id.
        if (state.timelineState.timelineMode == Timeline.Mode.Live && (isPost || event.threadReplyCount > 0)) {
            SetkaChannelCommentsRow(
                replyCount = event.threadReplyCount,
                isOutgoing = event.isMine,
                onClick = { state.eventSink(MessagesEvent.OpenThread(ThreadId(event.eventId.value))) },
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}

/** The chat wallpaper's colour: light, dark or a custom one; "auto" keeps the theme's. */
@Composable
private fun wallpaperColor(style: String): Color = when (style) {
    "light" -> Color(0xFFF2F4F7)
    "dark" -> Color(0xFF1B1D22)
    else -> RoomWallpaperStyles.customColor(style)?.let(::parseSetkaColorOrNull) ?: Color.Transparent
}
