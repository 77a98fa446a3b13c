/*
 * Turns a joined room's live timeline, room info and settings flows into a MessagesState on each
 * composition, and routes the screen's events through handleEvent. present remembers Compose state
 * and starts LaunchedEffects for paging, emoji packs and senders' status emoji, and their results
 * flow back into the state on later compositions. Posting, kick and ban rights are worked out from
 * the room's power levels each time. Video notes download on demand into the shared
 * preparedVideoNotes map, whose entries tell the UI whether a note is absent, preparing or ready.
 * handleEvent launches work in the presenter's two scopes and forwards navigation to the
 * MessagesNavigator.
 */
package io.element.android.features.messages.impl

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.LocalContext
import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.emojibasebindings.EmojibaseStore
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackKind
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPack
import io.element.android.features.messages.impl.messagecomposer.setka.parseSetkaStickerPacks
import io.element.android.features.messages.impl.timeline.TimelineMember
import io.element.android.features.messages.impl.timeline.TimelineState
import io.element.android.features.messages.impl.timeline.buildTimelineItems
import io.element.android.features.messages.impl.timeline.components.customreaction.CustomReactionEvent
import io.element.android.features.messages.impl.timeline.components.customreaction.CustomReactionState
import io.element.android.features.messages.impl.timeline.components.customreaction.ReactionTargetEvent
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.messages.impl.channel.filterSetkaChannelMainTimeline
import io.element.android.features.messages.impl.videonotes.timeline.VideoNoteInlinePlaybackEvent
import io.element.android.features.messages.impl.videonotes.timeline.VideoNoteInlinePlaybackState
import io.element.android.features.roommembermoderation.api.RoomMemberModerationState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.item.TimelineItemDebugInfo
import io.element.android.libraries.designsystem.theme.LocalSetkaCustomization
import io.element.android.libraries.preferences.api.store.TimelineMediaPreviewValue
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.media.MatrixMediaLoader
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.EventOrTransactionId
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A new snapshot is built on each composition of present. Its lambdas, videoNoteInlinePlayback and
 * eventSink, close over the presenter's remembered state.
 */
data class MessagesState(
    val roomId: RoomId,
    val roomName: String,
    val roomAvatarUrl: String?,
    val timelineState: TimelineState,
    val composerState: MessageComposerState,
    /** Whether the user may write here; in a channel's main timeline only its team may. */
    val canPost: Boolean,
    val isSetkaChannel: Boolean,
    val isSetkaChannelJoined: Boolean,
    val channelNotificationsMuted: Boolean,
    val channelActionInProgress: Boolean,
    val customReactionState: CustomReactionState,
    val customEmojiPacks: ImmutableList<SetkaStickerPack>,
    val statusEmojiBySender: ImmutableMap<UserId, String>,
    val timelineProtectionState: TimelineProtectionState,
    /** How a video note of the timeline stands on its way to play inline (its mxc media downloaded). */
    val videoNoteInlinePlayback: (EventId, MediaSource) -> VideoNoteInlinePlaybackState,
    /** The room's chat wallpaper (see RoomWallpaperStyles). */
    val wallpaper: String,
    val isEncrypted: Boolean,
    /** Whether a message's menu offers its source (advanced settings). */
    val isViewSourceEnabled: Boolean,
    val eventSink: (MessagesEvent) -> Unit,
)

sealed interface MessagesEvent {
    data class ToggleReaction(val emoji: String, val eventOrTransactionId: EventOrTransactionId) : MessagesEvent
    data class OpenThread(val threadRootId: ThreadId) : MessagesEvent
    data class ForwardEvent(val eventId: EventId) : MessagesEvent
    data object LoadMore : MessagesEvent
    /**
     * Ignored while an earlier join is still running.
     */
    data object JoinChannel : MessagesEvent
    data object ToggleChannelNotifications : MessagesEvent

    /** Leaves the room, marking it read up to its latest event. */
    data object MarkAsFullyReadAndExit : MessagesEvent

    /** Shows the source (JSON) of an event. */
    data class ViewSource(val eventId: EventId, val debugInfo: TimelineItemDebugInfo) : MessagesEvent
}

/**
 * A room's timeline (or one of its threads) with its composer: reactions, the channel bar of a
 * Setka channel, the senders' status emoji, and the room marked read on leaving.
 */
class MessagesPresenter(
    val matrixClient: MatrixClient,
    val room: JoinedRoom,
    val navigator: MessagesNavigator,
    private val timelineMode: Timeline.Mode,
    private val focusedEventId: EventId?,
    val sessionCoroutineScope: CoroutineScope,
    private val composerPresenter: MessageComposerPresenter,
    private val mediaLoader: MatrixMediaLoader,
    /** The local file of each video note prepared to play in the session, null while it downloads. */
    private val preparedVideoNotes: SnapshotStateMap<EventId, Uri?>,
    private val wallpaperFlow: Flow<String>,
    /** Which rooms show media straight away (advanced settings). */
    private val mediaPreviewFlow: Flow<TimelineMediaPreviewValue>,
    private val viewSourceEnabledFlow: Flow<Boolean>,
    val dispatchers: CoroutineDispatchers = CoroutineDispatchers.Default,
) : Presenter<MessagesState> {
    val markingAsReadAndExiting = AtomicBoolean(false)
    /**
     * Shared by every ToggleReaction coroutine, so toggles run one after another.
     */
    val reactionMutex = Mutex()
    /**
     * Looks the room up again by id; if the client has no joined room with that id, nothing is
     * marked.
     */
    val markAsFullyRead: suspend (RoomId, EventId) -> Unit = { roomId, eventId -> matrixClient.getJoinedRoom(roomId)?.markAsRead(eventId) }

    @Composable
    override fun present(): MessagesState {
        // Both scopes end when present leaves composition. This one runs paging, marking as read
        // and video note downloads; the next runs reactions, joining and notification toggles.
        val localCoroutineScope = rememberCoroutineScope()
        val coroutineScope = rememberCoroutineScope()
        val resources = LocalContext.current.resources
        // Kept as a State, so the derived states below re-read it whenever the room info changes.
        val roomInfo = room.roomInfoFlow.collectAsState()
        val events by room.liveTimeline.events.collectAsState()
        val members = remember { mutableStateOf<Map<String, TimelineMember>>(emptyMap()) }
        // The member map is reloaded each time the room info changes and is keyed by the user id
        // string, holding display name and avatar.
        LaunchedEffect(roomInfo.value) {
            members.value = room.getMembers().associate { it.userId.value to TimelineMember(it.displayName, it.avatarUrl) }
        }
        // Shows "auto" until the wallpaper flow emits.
        val wallpaper by remember { wallpaperFlow }.collectAsState("auto")
        // The messages of a blocked (ignored) user are not shown.
        val ignoredUsers by matrixClient.ignoredUsersFlow.collectAsState(emptySet())
        // The items are rebuilt only when events, members or ignored users change. An ignored
        // sender's events are dropped before building, so a room with 5 events, 2 from an ignored
        // user, yields items for 3.
        val items = remember(events, members.value, ignoredUsers) {
            buildTimelineItems(events.filterNot { UserId(it.senderId) in ignoredUsers }, timelineMode, matrixClient.sessionId, members.value, resources)
        }
        // Re-evaluated whenever roomInfo.value changes, because the lambda reads it.
        val isSetkaChannel = remember { derivedStateOf { SetkaChannelConfig.isChannelTopic(roomInfo.value.topic) } }
        val isSetkaChannelJoined = remember { derivedStateOf { roomInfo.value.currentUserMembership == RoomMembershipState.JOIN } }
        val channelNotificationsMuted = room.isMutedFlow.collectAsState()
        val channelNotificationToggleInProgress = remember { mutableStateOf(false) }
        val channelJoinInProgress = remember { mutableStateOf(false) }
        val inviteProgress = remember { mutableStateOf<AsyncData<Unit>>(AsyncData.Uninitialized) }
        val hasDismissedInviteDialog = remember { mutableStateOf(false) }
        // Media show in every room, in private rooms only or in none until the user asks for them.
        val mediaPreview by remember { mediaPreviewFlow }.collectAsState(null)
        val shownMedia = remember { mutableStateOf(emptySet<EventId>()) }
        // With PrivateRoomsOnly, media are hidden only in public rooms. Until the settings flow
        // emits, mediaPreview is null and media stay hidden. The trailing lambda adds an event id
        // to shownMedia, which reveals that one event's media.
        val timelineProtectionState = TimelineProtectionState(
            hideMediaContent = when (mediaPreview) {
                TimelineMediaPreviewValue.AlwaysShow -> false
                TimelineMediaPreviewValue.PrivateRoomsOnly -> roomInfo.value.isPublic
                TimelineMediaPreviewValue.AlwaysHide, null -> true
            },
            shownEventIds = shownMedia.value,
        ) { shownMedia.value += it }
        val isViewSourceEnabled by remember { viewSourceEnabledFlow }.collectAsState(false)
        // The size of the first backward page comes from the app's customization.
        val initialTimelineItemCount = LocalSetkaCustomization.current.initialTimelineItemCount
        val statusEmojiBySender = remember { mutableStateOf<Map<UserId, String>>(emptyMap()) }
        val customEmojiPacks = remember { mutableStateOf<ImmutableList<SetkaStickerPack>>(persistentListOf()) }
        val reactionTarget = remember { mutableStateOf<EventId?>(null) }

        // Runs once while present stays in composition: it refreshes notification settings, loads
        // the first page, then pages back at most MAX_PAGES_TO_FOCUS more times to reach the
        // focused event.
        LaunchedEffect(Unit) {
            room.updateRoomNotificationSettings()
            room.liveTimeline.paginate(Timeline.PaginationDirection.BACKWARDS, initialTimelineItemCount)
            // Opened at an event: older pages come until it is in the timeline.
            repeat(MAX_PAGES_TO_FOCUS) {
                // Stops when no event is focused or the focused event has arrived in the live
                // timeline.
                if (focusedEventId == null || room.liveTimeline.events.value.any { it.eventId == focusedEventId }) return@LaunchedEffect
                // Stops as soon as a page does not report true, whether it failed or returned
                // false; after 10 pages without the event, paging stops too.
                if (room.liveTimeline.paginate(Timeline.PaginationDirection.BACKWARDS).getOrNull() != true) return@LaunchedEffect
            }
        }
        LaunchedEffect(Unit) {
            // The user id is URL-encoded into the path. The reply is parsed as JSON and only EMOJI
            // packs are kept; any failure, of the request or of the parsing, leaves an empty list.
            customEmojiPacks.value = matrixClient.executeAuthenticatedRequest("GET", "/_matrix/client/v3/user/${android.net.Uri.encode(matrixClient.sessionId.value)}/setka_plus/sticker_packs")
                .mapCatching { parseSetkaStickerPacks(JSONObject(it.decodeToString())).filter { pack -> pack.kind == SetkaPackKind.EMOJI } }
                .getOrDefault(emptyList()).toImmutableList()
        }
        // The distinct senders of the built event items, recomputed whenever the items change.
        val senders = remember(items) { items.filterIsInstance<TimelineItem.Event>().map { it.senderId }.toSet() }
        // Only senders without a known emoji are fetched. For example, with senders {A, B} and A
        // already known, only B is asked for. A sender whose fetch gives null is not stored, so it
        // is asked for again the next time the sender set changes.
        LaunchedEffect(senders) {
            (senders - statusEmojiBySender.value.keys).forEach { sender ->
                FetchSetkaStatusEmojiMxc(this@MessagesPresenter)(sender)?.let { statusEmojiBySender.value += sender to it }
            }
        }

        // The main timeline of a Setka channel is filtered by filterSetkaChannelMainTimeline,
        // which receives the channel flag and the mode.
        val timelineState = TimelineState(
            timelineItems = filterSetkaChannelMainTimeline(items, isSetkaChannel.value, timelineMode),
            timelineMode = timelineMode,
            focusedEventId = focusedEventId,
        )
        // The composer's presenter runs inside this composition, so its state is rebuilt together
        // with this one.
        val composerState = composerPresenter.present()
        val levels = roomInfo.value.roomPowerLevels
        // With no power levels known, the user counts as level 0.
        val ownLevel = levels?.powerLevelOf(matrixClient.sessionId) ?: 0
        // Missing kick or ban levels default to 50: with an own level of 50 and kick unset,
        // canKick is true.
        val roomMemberModerationState = RoomMemberModerationState(canKick = ownLevel >= (levels?.kick ?: 50), canBan = ownLevel >= (levels?.ban ?: 50))
        // The level needed to send comes from the per-event entry for m.room.message, then
        // eventsDefault, then 0. For example, an m.room.message entry of 10 with an own level of 0
        // gives false, even when eventsDefault is 0.
        val canSendMessages = ownLevel >= (levels?.events?.get("m.room.message") ?: levels?.eventsDefault ?: 0)
        // Joined membership is always required. Beyond it, the user needs the right to send, or
        // must be in a thread of a channel whose power levels let subscribers comment.
        val canPost = isSetkaChannelJoined.value &&
            (canSendMessages || (isSetkaChannel.value && timelineMode is Timeline.Mode.Thread && SetkaChannelConfig.subscribersCanCommentInChannel(levels)))

        // Takes this composition's values in the same order as handleEvent's parameters before
        // event, and becomes the state's event sink.
        val handleEvent = HandleEventReference(
            composerState,
            this,
            localCoroutineScope,
            timelineProtectionState,
            timelineState,
            inviteProgress,
            roomMemberModerationState,
            coroutineScope,
            hasDismissedInviteDialog,
            isSetkaChannel,
            isSetkaChannelJoined,
            channelNotificationToggleInProgress,
            roomInfo,
            channelNotificationsMuted,
            channelJoinInProgress,
        )
        // The highlighted reaction keys of the event the custom reaction sheet targets. The list
        // is empty when no sheet is open or the event is not among the items.
        val selectedKeys = items.filterIsInstance<TimelineItem.Event>().firstOrNull { it.eventId == reactionTarget.value }
            ?.reactions?.filter { it.isHighlighted }?.map { it.key }.orEmpty()
        // The room's name falls back to the raw room id when the room info has none.
        return MessagesState(
            roomId = room.roomId,
            roomName = roomInfo.value.name ?: room.roomId.value,
            roomAvatarUrl = roomInfo.value.avatarUrl,
            timelineState = timelineState,
            composerState = composerState,
            canPost = canPost,
            isSetkaChannel = isSetkaChannel.value,
            isSetkaChannelJoined = isSetkaChannelJoined.value,
            channelNotificationsMuted = channelNotificationsMuted.value,
            channelActionInProgress = channelJoinInProgress.value || channelNotificationToggleInProgress.value,
            customReactionState = CustomReactionState(
                target = reactionTarget.value?.let { CustomReactionState.Target.Success(ReactionTargetEvent(it), EmojibaseStore()) } ?: CustomReactionState.Target.None,
                recentEmojis = persistentListOf(),
                selectedEmoji = selectedKeys.toImmutableSet(),
                eventSink = { event ->
                    when (event) {
                        is CustomReactionEvent.ShowCustomReactionSheet -> reactionTarget.value = event.eventId
                        // Clearing the target turns the sheet's target back into Target.None on
                        // the next composition.
                        CustomReactionEvent.DismissCustomReactionSheet -> reactionTarget.value = null
                    }
                },
            ),
            customEmojiPacks = customEmojiPacks.value,
            wallpaper = wallpaper,
            isEncrypted = roomInfo.value.isEncrypted,
            isViewSourceEnabled = isViewSourceEnabled,
            statusEmojiBySender = statusEmojiBySender.value.toImmutableMap(),
            timelineProtectionState = timelineProtectionState,
            videoNoteInlinePlayback = { eventId, source ->
                val eventSink: (VideoNoteInlinePlaybackEvent) -> Unit = { localCoroutineScope.launch { prepareVideoNote(eventId, source, preparedVideoNotes) } }
                when (val localUri = preparedVideoNotes[eventId]) {
                    // No key means the note has not been asked for, a key with null means it is
                    // downloading, and a Uri means Ready. Every state's sink launches
                    // prepareVideoNote, which returns at once for a note that is already in the
                    // map.
                    null -> VideoNoteInlinePlaybackState(null, isPreparing = eventId in preparedVideoNotes, eventSink)
                    else -> VideoNoteInlinePlaybackState.Ready(localUri, eventSink)
                }
            },
            eventSink = handleEvent,
        )
    }

    /** Downloads a video note's media through the session's media loader, for the player to read. */
    private suspend fun prepareVideoNote(eventId: EventId, source: MediaSource, prepared: MutableMap<EventId, Uri?>) {
        // A note already downloading (null) or ready (Uri) is not downloaded a second time.
        if (eventId in prepared) return
        // The null entry marks the download as running, which the UI reads as isPreparing.
        prepared[eventId] = null
        try {
            // The media is fetched as an mp4 file; only success stores a file Uri.
            mediaLoader.downloadMediaFile(source, "video/mp4", null)
                .onSuccess { prepared[eventId] = Uri.fromFile(it.file) }
        } finally {
            // A failed or cancelled download leaves no entry, so the note can be prepared again.
            if (prepared[eventId] == null) prepared.remove(eventId)
        }
    }

    private companion object {
        /**
         * The most extra backward pages fetched while looking for the focused event.
         */
        const val MAX_PAGES_TO_FOCUS = 10
    }
}

/** What each event of the messages screen does, with the state of the presenter. */
internal fun handleEvent(
    composerState: MessageComposerState,
    presenter: MessagesPresenter,
    localCoroutineScope: CoroutineScope,
    timelineProtectionState: TimelineProtectionState,
    timelineState: TimelineState,
    inviteProgress: MutableState<AsyncData<Unit>>,
    roomMemberModerationState: RoomMemberModerationState,
    coroutineScope: CoroutineScope,
    hasDismissedInviteDialog: MutableState<Boolean>,
    isSetkaChannel: State<Boolean>,
    isSetkaChannelJoined: State<Boolean>,
    channelNotificationToggleInProgress: MutableState<Boolean>,
    roomInfo: State<RoomInfo>,
    channelNotificationsMuted: State<Boolean>,
    channelJoinInProgress: MutableState<Boolean>,
    event: MessagesEvent,
) {
    // Navigation events run at once on the navigator. Work that suspends is launched either in
    // coroutineScope or in localCoroutineScope, both tied to present's composition.
    when (event) {
        // One reaction change at a time, so a second tap sees what the first did.
        is MessagesEvent.ToggleReaction -> coroutineScope.launch {
            presenter.reactionMutex.withLock { presenter.room.liveTimeline.toggleReaction(event.emoji, event.eventOrTransactionId) }
        }
        is MessagesEvent.OpenThread -> presenter.navigator.navigateToThread(event.threadRootId, null)
        is MessagesEvent.ForwardEvent -> presenter.navigator.forwardEvent(event.eventId)
        // Each LoadMore asks for one more backward page of the live timeline.
        MessagesEvent.LoadMore -> localCoroutineScope.launch { presenter.room.liveTimeline.paginate(Timeline.PaginationDirection.BACKWARDS) }
        // The progress flag makes a second JoinChannel a no-op while a join is running; it is
        // cleared once joinRoom returns.
        MessagesEvent.JoinChannel -> if (!channelJoinInProgress.value) {
            channelJoinInProgress.value = true
            coroutineScope.launch {
                presenter.matrixClient.joinRoom(presenter.room.roomId)
                channelJoinInProgress.value = false
            }
        }
        MessagesEvent.ToggleChannelNotifications -> coroutineScope.launch {
            // The helper is built with the presenter and the channel's states and invoked at once,
            // inside the launched coroutine.
            ToggleChannelNotifications(presenter, isSetkaChannel, isSetkaChannelJoined, channelNotificationToggleInProgress, roomInfo, channelNotificationsMuted)()
        }
        // Launched in the local scope, so it is cancelled together with present's composition.
        MessagesEvent.MarkAsFullyReadAndExit -> localCoroutineScope.launch { MarkLatestEventAsFullyRead(presenter)() }
        is MessagesEvent.ViewSource -> presenter.navigator.navigateToEventDebugInfo(event.eventId, event.debugInfo)
    }
}
