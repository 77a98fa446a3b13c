/*
 * Presents the composer of a room's live timeline or of a thread, and handles its events.
 * present() remembers the editor, picker, sticker-pack and video-note states and builds the
 * gallery, files and camera launchers and the permission states. It also starts effects that load
 * and save the draft, send typing notices, resolve mention suggestions, open shared pack links and
 * keep Setka packs and payments current. The companion's handleEvent, handleSetkaEvent and
 * handleLegacyGalleryEvent take those state holders as parameters, change them, and launch work on
 * the composition's scope. State that must outlive a recomposition, such as mediaError,
 * suggestionSearchTrigger, pendingEvent and the running Setka load, lives in fields.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.FileProvider
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerEvent
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerState
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.features.messages.impl.attachments.LocalMedia
import io.element.android.features.messages.impl.attachments.MediaInfo
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryFilter
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryItem
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryMediaProvider
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryPickerEvent
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryPickerState
import io.element.android.features.messages.impl.messagecomposer.legacygallery.matches
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackEditorState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackKind
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaSticker
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPack
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerService
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.libraries.androidutils.file.safeDelete
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.designsystem.utils.snackbar.collectSnackbarMessageAsState
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentCoordinator
import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.services.toolbox.api.intent.ExternalIntentLauncher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.draft.ComposerDraft
import io.element.android.libraries.matrix.api.draft.ComposerDraftService
import io.element.android.libraries.matrix.api.permalink.PermalinkBuilder
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.mediapickers.api.PickerLauncher
import io.element.android.libraries.mediapickers.api.rememberPickerLauncher
import io.element.android.libraries.mediaupload.api.FileTooLargeException
import io.element.android.libraries.mediaupload.api.MediaSenderFactory
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.permissions.api.rememberPermissionsState
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider
import io.element.android.libraries.textcomposer.mentions.ResolvedSuggestion
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.Suggestion
import io.element.android.libraries.textcomposer.model.SuggestionType
import io.element.android.libraries.textcomposer.model.VideoNoteRecorderEvent
import io.element.android.libraries.textcomposer.model.VideoNoteState
import io.element.android.wysiwyg.compose.RichTextEditorState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import java.io.File
import kotlin.time.Duration.Companion.milliseconds

/** The composer of a room's timeline, or of a thread. */
data class MessageComposerState(
    val markdownTextEditorState: MarkdownTextEditorState,
    val richTextEditorState: RichTextEditorState,
    val isFullScreen: Boolean,
    val showTextFormatting: Boolean,
    val showAttachmentSourcePicker: Boolean,
    /** What may complete the "@…" or "#…" being typed. */
    val suggestions: ImmutableList<ResolvedSuggestion>,
    val legacyGalleryPickerState: LegacyGalleryPickerState,
    val setkaState: SetkaComposerState,
    /** Why the last picked file could not be sent, such as its size. */
    val mediaError: MediaError?,
    val snackbarMessage: SnackbarMessage?,
    val videoNoteState: VideoNoteComposerState,
    val eventSink: (MessageComposerEvent) -> Unit,
)

/**
 * TooLarge carries maxSize from the FileTooLargeException; Failed covers any other failure. Either
 * stays until DismissMediaError.
 */
sealed interface MediaError {
    data class TooLarge(val maxSize: Long) : MediaError
    data object Failed : MediaError
}

/**
 * DismissMediaError and ClearSnackbar are answered by the sink in present(); every other event
 * goes to the handler remembered there.
 */
sealed interface MessageComposerEvent {
    /** Sends the text, if any, and empties the composer. */
    data object SendMessage : MessageComposerEvent
    data object ToggleFullScreenState : MessageComposerEvent
    data object ToggleAttachmentSourcePicker : MessageComposerEvent
    data object DismissMediaError : MessageComposerEvent

    /**
     * The files and camera sources close the source picker before launching; the gallery source
     * leaves that to openGalleryPicker.
     */
    sealed interface PickAttachmentSource : MessageComposerEvent {
        data object FromGallery : PickAttachmentSource
        data object FromFiles : PickAttachmentSource
        data object PhotoFromCamera : PickAttachmentSource
        data object VideoFromCamera : PickAttachmentSource
    }

    data class InsertSuggestion(val resolvedSuggestion: ResolvedSuggestion) : MessageComposerEvent
    /**
     * Sent when the text turns empty or non-empty, and dropped while typing notifications are off.
     */
    data class TypingNotice(val isTyping: Boolean) : MessageComposerEvent
    data object ClearSnackbar : MessageComposerEvent

    // Setka packs.
    data object ToggleStickerPicker : MessageComposerEvent
    /**
     * A sticker from an emoji pack is sent only while Setka Plus is active; otherwise the Plus
     * dialog opens instead.
     */
    data class SendSticker(val sticker: SetkaSticker, val pack: SetkaStickerPack) : MessageComposerEvent
    /**
     * A null or unknown packId opens an empty editor for a new sticker pack.
     */
    data class OpenSetkaPackEditor(val packId: String?) : MessageComposerEvent
    data object CloseSetkaPackEditor : MessageComposerEvent
    data class SaveSetkaPack(val packId: String?, val name: String, val kind: SetkaPackKind) : MessageComposerEvent

    /** Asks to confirm the deletion of a pack; null drops the question. */
    data class ConfirmDeleteSetkaPack(val packId: String?) : MessageComposerEvent
    data class DeleteSetkaPack(val packId: String) : MessageComposerEvent
    data class DeleteSetkaSticker(val packId: String, val stickerId: String) : MessageComposerEvent
    /**
     * Remembers the target pack and opens a picker; whatever is picked goes into that pack.
     */
    data class UploadToSetkaPack(val packId: String, val kind: SetkaPackKind) : MessageComposerEvent
    data class ShareSetkaPack(val pack: SetkaStickerPack) : MessageComposerEvent
    /**
     * The preview is matched against installed packs by sourceToken, so it can tell a pack that is
     * already added.
     */
    data class PreviewSetkaSharedPack(val token: String) : MessageComposerEvent
    data class ImportSetkaSharedPack(val token: String) : MessageComposerEvent

    /** Adds the previewed shared pack, or removes it when it is installed. */
    data object AddOrRemoveSetkaSharedPack : MessageComposerEvent
    data object DismissSetkaSharedPackPreview : MessageComposerEvent
    data object ClearSetkaError : MessageComposerEvent

    // Setka Plus.
    data object ShowSetkaPlus : MessageComposerEvent
    data object DismissSetkaPlus : MessageComposerEvent
    data object ForceRefreshSetka : MessageComposerEvent
    /**
     * Handled by BuySetkaPlanAction on the composer's scope.
     */
    data class BuySetkaPlan(val plan: SetkaPlusPlan) : MessageComposerEvent
    /**
     * Only stores the typed code in the Setka state.
     */
    data class UpdateSetkaVoucherCode(val code: String) : MessageComposerEvent
    data object RedeemSetkaVoucher : MessageComposerEvent
}

/** A picked file on its way into a sticker pack. */
data class PendingSetkaUpload(val packId: String, val kind: SetkaPackKind)

/**
 * present() must run in composition, and the companion's handlers work on the states it remembers.
 * sharedPackLinks is written from outside; present() takes each token and sets the flow back to
 * null, so each link is previewed once.
 */
class MessageComposerPresenter(
    val room: JoinedRoom,
    private val timelineMode: Timeline.Mode,
    private val context: Context,
    val draftService: ComposerDraftService,
    private val mediaSenderFactory: MediaSenderFactory,
    val sessionCoroutineScope: CoroutineScope,
    private val sendTypingNotificationsFlow: Flow<Boolean>,
    val setkaService: SetkaStickerService,
    val snackbarDispatcher: SnackbarDispatcher,
    val externalIntentLauncher: ExternalIntentLauncher,
    private val paymentCoordinator: SetkaPlusPaymentCoordinator,
    private val sharedPackLinks: MutableStateFlow<String?>,
) : Presenter<MessageComposerState> {
    val permalinkBuilder = PermalinkBuilder
    /**
     * A user id goes into the permalink as it is, while an alias is URL-encoded first, so
     * #team:server becomes %23team%3Aserver after the prefix.
     */
    val mentionSpanProvider = MentionSpanProvider(
        permalinkForUser = { "https://matrix.to/#/$it" },
        permalinkForAlias = { "https://matrix.to/#/" + Uri.encode(it) },
    )
    /**
     * Kept as a field so the suggestion being typed survives recomposition; a LaunchedEffect in
     * present() resolves each new value, cancelling the previous lookup.
     */
    val suggestionSearchTrigger = mutableStateOf<Suggestion?>(null)

    /** The rich text editor is not offered: the composer writes plain text with mentions. */
    val showTextFormatting: Boolean = false
    val legacyGalleryMediaProvider = LegacyGalleryMediaProvider(context)

    /** The camera source waiting for the permission. */
    var pendingEvent: MessageComposerEvent? = null
    /**
     * Only sendMedia sets it, and only present()'s DismissMediaError branch clears it.
     */
    private val mediaError = mutableStateOf<MediaError?>(null)
    /**
     * Null on the live timeline; otherwise the thread's root, passed to every send and used next
     * to the room id when the draft is saved.
     */
    private val threadRootId = (timelineMode as? Timeline.Mode.Thread)?.threadRootId

    /**
     * Runs on every recomposition: remember keeps the states, and a new MessageComposerState is
     * built each time from their current values.
     */
    @Composable
    override fun present(): MessageComposerState {
        val localCoroutineScope = rememberCoroutineScope()
        val markdownTextEditorState = remember { MarkdownTextEditorState() }
        val richTextEditorState = remember { RichTextEditorState() }
        val isFullScreen = remember { mutableStateOf(false) }
        val showAttachmentSourcePicker = remember { mutableStateOf(false) }
        val setkaState = remember { mutableStateOf(SetkaComposerState()) }
        val selectedLegacyGalleryItems = remember { mutableStateListOf<LegacyGalleryItem>() }
        val legacyGalleryFilter = remember { mutableStateOf(LegacyGalleryFilter.All) }
        val showLegacyGalleryPicker = remember { mutableStateOf(false) }
        val isLegacyGalleryLoading = remember { mutableStateOf(false) }
        val legacyGalleryItems = remember { mutableStateOf<List<LegacyGalleryItem>>(emptyList()) }
        val pendingSetkaUpload = remember { mutableStateOf<PendingSetkaUpload?>(null) }
        val suspendedSetkaPackEditor = remember { mutableStateOf<SetkaPackEditorState?>(null) }
        // True until the flow delivers its first value.
        val sendTypingNotifications = sendTypingNotificationsFlow.collectAsState(initial = true)
        val videoNote = remember { mutableStateOf<VideoNoteState>(VideoNoteState.Idle) }
        // The recorder's finished event overwrites this; mp4 is only the starting value.
        val videoNoteMimeType = remember { mutableStateOf("video/mp4") }

        // A null uri, as when a picker is cancelled, sends nothing. The type comes from the
        // caller, else from the content resolver, else application/octet-stream; a gallery pick
        // passes null, so the resolver's image/png is used for a PNG.
        val sendPicked: (Uri?, String?) -> Unit = { uri, mimeType ->
            if (uri != null) {
                val type = mimeType ?: context.contentResolver.getType(uri) ?: "application/octet-stream"
                localCoroutineScope.launch { SendAttachmentAction(this@MessageComposerPresenter, Attachment.Media(LocalMedia(uri, MediaInfo(type))), null)() }
            }
        }
        // Acts only while an upload target is pending; clearing it before the launch keeps a
        // second result from going to the same pack.
        val uploadToPack: (Uri) -> Unit = { uri ->
            pendingSetkaUpload.value?.let { target ->
                pendingSetkaUpload.value = null
                localCoroutineScope.launch { SetkaPickedMediaUpload(this@MessageComposerPresenter, setkaState, uri, target, suspendedSetkaPackEditor.value)() }
            }
        }
        // Picks to send and picks for a pack use separate launchers, so each result reaches its
        // own callback.
        val galleryMediaPicker = rememberPickerLauncher(
            ActivityResultContracts.PickVisualMedia(),
            { PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo) },
        ) { uri -> sendPicked(uri, null) }
        val setkaGalleryImagePicker = rememberPickerLauncher(
            ActivityResultContracts.PickVisualMedia(),
            { PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo) },
        ) { uri -> uri?.let(uploadToPack) }
        val filesPicker = rememberPickerLauncher(ActivityResultContracts.GetContent(), { "*/*" }) { uri -> sendPicked(uri, null) }
        // Holds the capture's uri and type, because the camera result brings only a Boolean.
        val cameraFile = remember { mutableStateOf<Pair<Uri, String>?>(null) }
        fun cameraUri(extension: String, mimeType: String): Uri {
            // Each capture gets its own file under cache/camera, named by the current time in
            // milliseconds; mkdirs creates the folder on first use.
            val file = File(context.cacheDir, "camera/capture-${System.currentTimeMillis()}.$extension").apply { parentFile?.mkdirs() }
            // The file is exposed through FileProvider under the package's fileprovider authority,
            // and the uri and type are stored in cameraFile before the camera opens.
            return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file).also { cameraFile.value = it to mimeType }
        }
        // A false result, as on cancel, sends nothing; true sends the file at the stored uri with
        // the stored type, image/jpeg here.
        val cameraPhotoPicker = rememberPickerLauncher(ActivityResultContracts.TakePicture(), { cameraUri("jpg", "image/jpeg") }) { taken ->
            cameraFile.value?.takeIf { taken }?.let { (uri, type) -> sendPicked(uri, type) }
        }
        val cameraVideoPicker = rememberPickerLauncher(ActivityResultContracts.CaptureVideo(), { cameraUri("mp4", "video/mp4") }) { taken ->
            cameraFile.value?.takeIf { taken }?.let { (uri, type) -> sendPicked(uri, type) }
        }
        // lateinit lets the grant callback refer to the state it belongs to; the callback can only
        // run after the assignment.
        lateinit var cameraPermissionState: PermissionsState
        // On a grant, the camera attachment is launched at once, with a copy of the state marked
        // as granted.
        cameraPermissionState = rememberPermissionsState(Manifest.permission.CAMERA) { granted ->
            if (granted) launchCameraAttachment(cameraPermissionState.copy(permissionGranted = true), this, cameraPhotoPicker, cameraVideoPicker)
        }
        // API 33 (TIRAMISU) and up asks for READ_MEDIA_IMAGES; older versions ask for
        // READ_EXTERNAL_STORAGE.
        val legacyGalleryPermissionState = rememberPermissionsState(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        )

        // Unit-keyed effects run once each time present() enters composition.
        LaunchedEffect(Unit) { loadAndApplyDraft(this@MessageComposerPresenter, markdownTextEditorState, richTextEditorState) }
        // The first load is forced, cancelling any Setka load this presenter still has running.
        LaunchedEffect(Unit) { refreshSetka(this, setkaState, force = true) }
        val paymentFlowState = paymentCoordinator.flowState.collectAsState()
        // Restarts on every new payment flow state, so the Setka state follows the checkout.
        LaunchedEffect(paymentFlowState.value) { updateSetkaPaymentState(setkaState, paymentFlowState, localCoroutineScope, this@MessageComposerPresenter) }
        val snackbarMessage = snackbarDispatcher.collectSnackbarMessageAsState()
        // On leaving composition, the text and its HTML are saved. The save runs on
        // sessionCoroutineScope because the composition's own scope is cancelled at that moment.
        DisposableEffect(Unit) {
            onDispose {
                val draft = ComposerDraft(markdownTextEditorState.textFieldState.text.toString(), markdownTextEditorState.toHtml())
                sessionCoroutineScope.launch { draftService.saveDraft(room.roomId, threadRootId, draft) }
            }
        }
        DisposableEffect(Unit) { TypingNotificationsDisposable(this@MessageComposerPresenter, sendTypingNotifications) }
        // Reruns whenever the picker opens or closes or the gallery permission changes.
        LaunchedEffect(showLegacyGalleryPicker.value, legacyGalleryPermissionState.permissionGranted) {
            loadLegacyGalleryItems(this@MessageComposerPresenter, legacyGalleryPermissionState, showLegacyGalleryPicker, isLegacyGalleryLoading, legacyGalleryItems)
        }

        // Remembered once; it holds the MutableState objects rather than their values, so later
        // events still read and write current state.
        val eventSink = remember {
            MessageComposerEventHandler(
                isFullScreen,
                this,
                localCoroutineScope,
                markdownTextEditorState,
                richTextEditorState,
                setkaState,
                showAttachmentSourcePicker,
                selectedLegacyGalleryItems,
                galleryMediaPicker,
                legacyGalleryFilter,
                showLegacyGalleryPicker,
                filesPicker,
                cameraPermissionState,
                cameraPhotoPicker,
                cameraVideoPicker,
                setkaGalleryImagePicker,
                pendingSetkaUpload,
                suspendedSetkaPackEditor,
                sendTypingNotifications,
            )
        }
        // Typing tells the room, once when it starts and once when the text is emptied.
        LaunchedEffect(Unit) {
            // snapshotFlow emits the current value first, and drop(1) skips it, so entering with a
            // draft sends no notice. Typing h, hi, then clearing gives false, true, true, false;
            // distinctUntilChanged gives false, true, false; after the drop, true then false are
            // sent.
            snapshotFlow { markdownTextEditorState.textFieldState.text.isNotEmpty() }
                .distinctUntilChanged()
                .drop(1)
                .collect { eventSink(MessageComposerEvent.TypingNotice(it)) }
        }
        LaunchedEffect(Unit) {
            // Every change of the suggestion being typed, including back to null, goes into the
            // field that the lookup below is keyed on.
            snapshotFlow { markdownTextEditorState.currentSuggestion }.collect { suggestionSearchTrigger.value = it }
        }
        // A shared pack's link that the app was opened with shows its preview here, once the
        // user's packs are loaded: the preview tells a pack already added, and the load would
        // clear the preview's error.
        LaunchedEffect(Unit) {
            // Setting the flow back to null after taking a token stops the same link from being
            // previewed again.
            sharedPackLinks.filterNotNull().collect { token ->
                sharedPackLinks.value = null
                // Suspends until the pack load has finished, or returns at once if it already has.
                snapshotFlow { setkaState.value.isLoading }.first { !it }
                eventSink(MessageComposerEvent.PreviewSetkaSharedPack(token))
            }
        }
        val suggestions = remember { mutableStateOf<ImmutableList<ResolvedSuggestion>>(persistentListOf()) }
        // Keyed on the trigger: a new suggestion cancels the running lookup, and null empties the
        // list.
        LaunchedEffect(suggestionSearchTrigger.value) {
            suggestions.value = suggestionSearchTrigger.value?.let { resolveSuggestions(it) } ?: persistentListOf()
        }
        val legacyGalleryEventSink = remember {
            LegacyGalleryPickerEventHandler(
                selectedLegacyGalleryItems,
                legacyGalleryPermissionState,
                this,
                pendingSetkaUpload,
                suspendedSetkaPackEditor,
                setkaState,
                showLegacyGalleryPicker,
                legacyGalleryFilter,
                localCoroutineScope,
            )
        }
        // Legacy gallery items are filtered on every build, so a filter change needs no reload.
        return MessageComposerState(
            markdownTextEditorState = markdownTextEditorState,
            richTextEditorState = richTextEditorState,
            isFullScreen = isFullScreen.value,
            showTextFormatting = showTextFormatting,
            showAttachmentSourcePicker = showAttachmentSourcePicker.value,
            suggestions = suggestions.value,
            legacyGalleryPickerState = LegacyGalleryPickerState(
                isVisible = showLegacyGalleryPicker.value,
                isLoading = isLegacyGalleryLoading.value,
                hasPermission = legacyGalleryPermissionState.permissionGranted,
                items = legacyGalleryItems.value.filter { it.matches(legacyGalleryFilter.value) },
                filter = legacyGalleryFilter.value,
                selectedItems = selectedLegacyGalleryItems.toList(),
                eventSink = legacyGalleryEventSink,
            ),
            setkaState = setkaState.value,
            mediaError = mediaError.value,
            snackbarMessage = snackbarMessage.value,
            videoNoteState = VideoNoteComposerState(videoNote.value) { handleVideoNoteEvent(it, videoNote, videoNoteMimeType, localCoroutineScope) },
            eventSink = { event ->
                when (event) {
                    // mediaError is private to the presenter and the snackbar belongs to the
                    // dispatcher, so both events are answered here; handleEvent ignores them.
                    MessageComposerEvent.DismissMediaError -> mediaError.value = null
                    MessageComposerEvent.ClearSnackbar -> snackbarDispatcher.clear()
                    else -> eventSink(event)
                }
            },
        )
    }

    /** The members, @room and the room's aliases that the word being typed may stand for. */
    private suspend fun resolveSuggestions(suggestion: Suggestion): ImmutableList<ResolvedSuggestion> = when (suggestion.type) {
        // Offered members are joined, are not the user themself, and have a display name or an id
        // without @ that contains the text, ignoring case. @room comes first when room starts with
        // the text: al finds a member Alice but not @room, while ro offers @room.
        SuggestionType.Mention -> {
            val members = room.getMembers().filter { member ->
                member.membership == RoomMembershipState.JOIN && member.userId != room.sessionId &&
                    listOfNotNull(member.displayName, member.userId.value.removePrefix("@")).any { it.contains(suggestion.text, ignoreCase = true) }
            }.map { ResolvedSuggestion.Member(it) }
            (listOf(ResolvedSuggestion.AtRoom).filter { "room".startsWith(suggestion.text, ignoreCase = true) } + members).toImmutableList()
        }
        // Aliases whose value contains the text, ignoring case.
        SuggestionType.Room -> room.info().aliases.filter { it.value.contains(suggestion.text, ignoreCase = true) }
            .map { ResolvedSuggestion.Alias(it) }.toImmutableList()
    }

    /** Sends the text with its mentions, in the thread when this is one. */
    private suspend fun sendMessage(markdownTextEditorState: MarkdownTextEditorState, richTextEditorState: RichTextEditorState) {
        // Whitespace-only text counts as empty and leaves the composer untouched.
        val body = markdownTextEditorState.textFieldState.text.toString().trim()
        if (body.isEmpty()) return
        // The HTML is read before the reset, which would clear it; null HTML means a plain
        // message.
        val html = markdownTextEditorState.toHtml()
        resetComposer(markdownTextEditorState, richTextEditorState, needsAnimation = true)
        // A null threadRootId sends to the main timeline.
        if (html != null) room.liveTimeline.sendFormattedMessage(body, html, threadRootId) else room.liveTimeline.sendMessage(body, threadRootId)
    }

    fun applyDraft(draft: ComposerDraft, markdownTextEditorState: MarkdownTextEditorState, richTextEditorState: RichTextEditorState) {
        // Replaces the whole text; HTML goes to the rich editor only when the draft has some.
        markdownTextEditorState.textFieldState.edit { replace(0, length, draft.plainText) }
        draft.htmlText?.let(richTextEditorState::setHtml)
    }

    @Suppress("UNUSED_PARAMETER")
    fun resetComposer(markdownTextEditorState: MarkdownTextEditorState, richTextEditorState: RichTextEditorState, needsAnimation: Boolean) {
        // Empties both editors.
        markdownTextEditorState.clear()
        richTextEditorState.setHtml("")
    }

    /** Sends a picked file; a file the server does not take, or that fails, is told. */
    suspend fun sendMedia(uri: Uri, mimeType: String, inReplyToEventId: String?, extraContent: Map<String, Boolean> = emptyMap()) {
        // A media sender is made for this timeline mode on each call. Only a failed Result sets
        // mediaError: TooLarge for FileTooLargeException, Failed for anything else.
        mediaSenderFactory.create(timelineMode).sendMedia(uri, mimeType, inReplyToEventId, extraContent).onFailure { error ->
            mediaError.value = if (error is FileTooLargeException) MediaError.TooLarge(error.maxSize) else MediaError.Failed
        }
    }

    /** Records, previews and sends a video note: an m.video marked as one. A dropped note's file is deleted. */
    private fun handleVideoNoteEvent(event: VideoNoteComposerEvent, videoNote: MutableState<VideoNoteState>, mimeType: MutableState<String>, scope: CoroutineScope) {
        when (event) {
            is VideoNoteComposerEvent.RecorderEvent -> when (event.event) {
                // Start always begins a fresh Recording, whatever the state was before.
                VideoNoteRecorderEvent.Start -> videoNote.value = VideoNoteState.Recording()
                // Only while recording: stopRequestId goes up by one, for example from 0 to 1, so
                // each stop is a new request.
                VideoNoteRecorderEvent.Stop -> (videoNote.value as? VideoNoteState.Recording)?.let { videoNote.value = it.copy(stopRequestId = it.stopRequestId + 1) }
                // Cancel deletes the file only from a preview; while recording or idle it just
                // returns to Idle.
                VideoNoteRecorderEvent.Cancel -> {
                    (videoNote.value as? VideoNoteState.Preview)?.file?.safeDelete()
                    videoNote.value = VideoNoteState.Idle
                }
            }
            is VideoNoteComposerEvent.RecordingFinished -> {
                // The type is kept for the send, which may come later.
                mimeType.value = event.mimeType
                videoNote.value = VideoNoteState.Preview(event.file, event.durationMs.milliseconds, isSending = false)
            }
            // Acts only on a preview that is not already sending, so a second tap does not send
            // twice.
            VideoNoteComposerEvent.SendVideoNote -> (videoNote.value as? VideoNoteState.Preview)?.takeIf { !it.isSending }?.let { preview ->
                videoNote.value = preview.copy(isSending = true)
                scope.launch {
                    // Marked as a video note through the extra content key, and sent with no reply
                    // target.
                    sendMedia(Uri.fromFile(preview.file), mimeType.value, null, mapOf(TimelineItemVideoContent.VIDEO_NOTE_KEY to true))
                    // The file is deleted after sendMedia returns, failed or not, and the state
                    // goes back to Idle.
                    preview.file.safeDelete()
                    videoNote.value = VideoNoteState.Idle
                }
            }
        }
    }

    /** Opens the checkout of a Setka Plus payment; the coordinator follows it. */
    fun openSetkaPayment(checkoutUrl: String?, paymentId: String) = paymentCoordinator.openCheckout(paymentId, checkoutUrl)

    /**
     * The last Setka load started, kept so that the next refresh can cancel it or wait for it.
     */
    private var setkaLoad: Job? = null

    /**
     * Loads the packs and Setka Plus again. A load under way may have been asked before the change
     * that asks for this one: [force] replaces it, else this one follows it.
     */
    fun refreshSetka(scope: CoroutineScope, setkaState: MutableState<SetkaComposerState>, force: Boolean) {
        // A finished job counts as no running load.
        val running = setkaLoad?.takeIf { it.isActive }
        if (force) running?.cancel()
        // isLoading turns true at once, before the job starts; the shared pack preview waits for
        // it to turn false.
        setkaState.value = setkaState.value.copy(isLoading = true)
        // Example: while load A runs, a non-forced refresh starts B, which waits for A and then
        // loads; a forced refresh cancels A and loads at once.
        setkaLoad = scope.launch {
            if (!force) running?.join()
            applySetkaBootstrap(this@MessageComposerPresenter, null, setkaState)
        }
    }

    fun replaceSetkaPack(setkaState: MutableState<SetkaComposerState>, pack: SetkaStickerPack) {
        // Replaces the pack with the same id and keeps the order; a pack whose id is not in the
        // list is not added.
        setkaState.value = setkaState.value.copy(stickerPacks = setkaState.value.stickerPacks.map { if (it.id == pack.id) pack else it }.toImmutableList())
    }

    /** The in-app gallery stands in for the system's photo picker where the device has none. */
    fun shouldUseLegacyGalleryPicker(): Boolean =
        Intent(MediaStore.ACTION_PICK_IMAGES).resolveActivity(context.packageManager) == null

    /**
     * These handlers take the presenter's state holders as parameters and change them.
     */
    companion object {
        @Suppress("LongParameterList")
        fun handleEvent(
            isFullScreen: MutableState<Boolean>,
            presenter: MessageComposerPresenter,
            localCoroutineScope: CoroutineScope,
            markdownTextEditorState: MarkdownTextEditorState,
            richTextEditorState: RichTextEditorState,
            setkaState: MutableState<SetkaComposerState>,
            showAttachmentSourcePicker: MutableState<Boolean>,
            selectedLegacyGalleryItems: SnapshotStateList<LegacyGalleryItem>,
            galleryMediaPicker: PickerLauncher<PickVisualMediaRequest, Uri>,
            legacyGalleryFilter: MutableState<LegacyGalleryFilter>,
            showLegacyGalleryPicker: MutableState<Boolean>,
            filesPicker: PickerLauncher<String, Uri>,
            cameraPermissionState: PermissionsState,
            cameraPhotoPicker: PickerLauncher<Uri, Boolean>,
            cameraVideoPicker: PickerLauncher<Uri, Boolean>,
            setkaGalleryImagePicker: PickerLauncher<PickVisualMediaRequest, Uri>,
            pendingSetkaUpload: MutableState<PendingSetkaUpload?>,
            suspendedSetkaPackEditor: MutableState<SetkaPackEditorState?>,
            sendTypingNotifications: State<Boolean>,
            event: MessageComposerEvent,
        ) {
            // Send, attachment, suggestion and typing events are handled here; anything else goes
            // to handleSetkaEvent.
            when (event) {
                MessageComposerEvent.SendMessage -> localCoroutineScope.launch { presenter.sendMessage(markdownTextEditorState, richTextEditorState) }
                MessageComposerEvent.ToggleFullScreenState -> isFullScreen.value = !isFullScreen.value
                MessageComposerEvent.ToggleAttachmentSourcePicker -> localCoroutineScope.launch {
                    presenter.toggleAttachmentSourcePicker(showAttachmentSourcePicker, setkaState)
                }
                // Answered in present()'s sink, so it is a no-op here.
                MessageComposerEvent.DismissMediaError -> Unit
                MessageComposerEvent.PickAttachmentSource.FromGallery -> localCoroutineScope.launch {
                    presenter.openGalleryPicker(selectedLegacyGalleryItems, galleryMediaPicker, showAttachmentSourcePicker, legacyGalleryFilter, showLegacyGalleryPicker)
                }
                MessageComposerEvent.PickAttachmentSource.FromFiles -> {
                    showAttachmentSourcePicker.value = false
                    filesPicker.launch()
                }
                MessageComposerEvent.PickAttachmentSource.PhotoFromCamera,
                MessageComposerEvent.PickAttachmentSource.VideoFromCamera -> {
                    // The chosen source is stored in pendingEvent before either path, whether the
                    // camera opens now or after a grant.
                    showAttachmentSourcePicker.value = false
                    presenter.pendingEvent = event
                    if (cameraPermissionState.permissionGranted) {
                        launchCameraAttachment(cameraPermissionState, presenter, cameraPhotoPicker, cameraVideoPicker)
                    } else {
                        // Without the permission, it is requested, and the grant callback in
                        // present() then launches the camera.
                        cameraPermissionState.eventSink(PermissionsEvent.RequestPermissions)
                    }
                }
                is MessageComposerEvent.InsertSuggestion -> localCoroutineScope.launch {
                    presenter.insertSuggestion(event, richTextEditorState, markdownTextEditorState)
                }
                is MessageComposerEvent.TypingNotice -> if (isSendTypingNotifications(sendTypingNotifications)) {
                    // Notices go out only while the typing-notifications setting is on.
                    localCoroutineScope.launch { presenter.typingNotice(event) }
                }
                MessageComposerEvent.ClearSnackbar -> Unit
                else -> handleSetkaEvent(presenter, localCoroutineScope, setkaState, showLegacyGalleryPicker, setkaGalleryImagePicker, pendingSetkaUpload, suspendedSetkaPackEditor, event)
            }
        }

        @Suppress("LongParameterList")
        private fun handleSetkaEvent(
            presenter: MessageComposerPresenter,
            scope: CoroutineScope,
            setkaState: MutableState<SetkaComposerState>,
            showLegacyGalleryPicker: MutableState<Boolean>,
            setkaGalleryImagePicker: PickerLauncher<PickVisualMediaRequest, Uri>,
            pendingSetkaUpload: MutableState<PendingSetkaUpload?>,
            suspendedSetkaPackEditor: MutableState<SetkaPackEditorState?>,
            event: MessageComposerEvent,
        ) {
            // Reads the latest Setka state on each call, so consecutive updates do not overwrite
            // each other.
            fun update(block: (SetkaComposerState) -> SetkaComposerState) {
                setkaState.value = block(setkaState.value)
            }
            // Handed to the pack import and add-or-remove steps so they can reload the packs,
            // forced or not.
            val refresh: (Boolean) -> Unit = { force -> presenter.refreshSetka(scope, setkaState, force) }
            when (event) {
                MessageComposerEvent.ToggleStickerPicker -> update { it.copy(showStickerPicker = !it.showStickerPicker) }
                is MessageComposerEvent.SendSticker -> if (event.pack.kind == SetkaPackKind.EMOJI && !setkaState.value.isPlusActive) {
                    // Emoji packs need Setka Plus: without it the Plus dialog opens and nothing is
                    // sent.
                    update { it.copy(showPlusDialog = true) }
                } else {
                    update { it.copy(showStickerPicker = false) }
                    // The sticker's name is the message body, falling back to the pack's name.
                    scope.launch { presenter.room.liveTimeline.sendSticker(event.sticker.name ?: event.pack.name, event.sticker.mxcUrl) }
                }
                is MessageComposerEvent.OpenSetkaPackEditor -> update { state ->
                    val pack = state.stickerPacks.firstOrNull { it.id == event.packId }
                    // With no pack of that id, as with null, the editor opens empty for a sticker
                    // pack; any earlier pack action error is cleared.
                    state.copy(packEditorState = SetkaPackEditorState(pack?.id, pack?.name.orEmpty(), pack?.kind ?: SetkaPackKind.STICKER), packActionError = null)
                }
                MessageComposerEvent.CloseSetkaPackEditor -> update { it.copy(packEditorState = null) }
                is MessageComposerEvent.SaveSetkaPack -> scope.launch { saveSetkaPack(event, presenter, setkaState, scope) }
                is MessageComposerEvent.ConfirmDeleteSetkaPack -> update { it.copy(confirmDeletePackId = event.packId) }
                is MessageComposerEvent.DeleteSetkaPack -> scope.launch {
                    // The editor closes before the delete starts.
                    update { it.copy(packEditorState = null) }
                    deleteSetkaPack(event, presenter, setkaState, scope)
                }
                is MessageComposerEvent.DeleteSetkaSticker -> scope.launch { presenter.deleteSetkaSticker(event, setkaState) }
                is MessageComposerEvent.UploadToSetkaPack -> {
                    // The target pack and the open editor are set aside, and the editor and
                    // sticker picker close while a picker is up; the pick's result reads both.
                    pendingSetkaUpload.value = PendingSetkaUpload(event.packId, event.kind)
                    suspendedSetkaPackEditor.value = setkaState.value.packEditorState
                    update { it.copy(packEditorState = null, showStickerPicker = false) }
                    // The in-app gallery is used where no system photo picker exists, and its
                    // Confirm uploads to the pending pack.
                    if (presenter.shouldUseLegacyGalleryPicker()) showLegacyGalleryPicker.value = true else setkaGalleryImagePicker.launch()
                }
                is MessageComposerEvent.ShareSetkaPack -> scope.launch { shareSetkaPack(presenter, event.pack, setkaState) }
                is MessageComposerEvent.PreviewSetkaSharedPack -> scope.launch {
                    // The lambda maps a shared pack to the id of an installed pack with the same
                    // sourceToken, or to null when none is installed.
                    presenter.presentHandleEvent14(event, presenter, setkaState) { pack ->
                        setkaState.value.stickerPacks.firstOrNull { it.sourceToken == pack.sourceToken }?.id
                    }
                }
                is MessageComposerEvent.ImportSetkaSharedPack -> scope.launch { presenter.presentHandleEvent16(presenter, event, setkaState, refresh) }
                MessageComposerEvent.AddOrRemoveSetkaSharedPack -> scope.launch { presenter.presentHandleEvent15(presenter, setkaState, refresh) }
                MessageComposerEvent.DismissSetkaSharedPackPreview -> update { it.copy(sharedPackPreview = null) }
                // Clears both the general error and the pack action error.
                MessageComposerEvent.ClearSetkaError -> update { it.copy(errorMessage = null, packActionError = null) }
                // Opening Setka Plus closes the sticker picker.
                MessageComposerEvent.ShowSetkaPlus -> update { it.copy(showPlusDialog = true, showStickerPicker = false) }
                // Closing it also clears the voucher message and notice.
                MessageComposerEvent.DismissSetkaPlus -> update { it.copy(showPlusDialog = false, voucherMessage = null, voucherNotice = null) }
                MessageComposerEvent.ForceRefreshSetka -> forceRefreshSetka(scope, setkaState, presenter)
                is MessageComposerEvent.BuySetkaPlan -> scope.launch { BuySetkaPlanAction(presenter, setkaState, event)() }
                is MessageComposerEvent.UpdateSetkaVoucherCode -> update { it.copy(voucherCode = event.code) }
                MessageComposerEvent.RedeemSetkaVoucher -> scope.launch { redeemSetkaVoucher(presenter, setkaState) }
                else -> Unit
            }
        }

        @Suppress("LongParameterList")
        fun handleLegacyGalleryEvent(
            selectedLegacyGalleryItems: SnapshotStateList<LegacyGalleryItem>,
            legacyGalleryPermissionState: PermissionsState,
            presenter: MessageComposerPresenter,
            pendingSetkaUpload: MutableState<PendingSetkaUpload?>,
            suspendedSetkaPackEditor: MutableState<SetkaPackEditorState?>,
            setkaState: MutableState<SetkaComposerState>,
            showLegacyGalleryPicker: MutableState<Boolean>,
            legacyGalleryFilter: MutableState<LegacyGalleryFilter>,
            localCoroutineScope: CoroutineScope,
            event: LegacyGalleryPickerEvent,
        ) {
            // A toggle first tries to remove the item and adds it only when remove returns false,
            // so selecting A, B, then A again leaves only B.
            when (event) {
                is LegacyGalleryPickerEvent.ToggleMediaSelection ->
                    if (!selectedLegacyGalleryItems.remove(event.item)) selectedLegacyGalleryItems += event.item
                is LegacyGalleryPickerEvent.SetFilter -> legacyGalleryFilter.value = event.filter
                LegacyGalleryPickerEvent.RequestPermission -> legacyGalleryPermissionState.eventSink(PermissionsEvent.RequestPermissions)
                LegacyGalleryPickerEvent.Dismiss -> showLegacyGalleryPicker.value = false
                LegacyGalleryPickerEvent.Confirm -> {
                    // The selection is copied before it is cleared, and the target is read and
                    // reset, so the coroutine below works on a fixed list.
                    val picked = selectedLegacyGalleryItems.toList()
                    selectedLegacyGalleryItems.clear()
                    showLegacyGalleryPicker.value = false
                    // Picked for a pack, the media become its stickers; else they are sent.
                    val target = pendingSetkaUpload.value
                    pendingSetkaUpload.value = null
                    localCoroutineScope.launch {
                        // Items are sent or uploaded one after another, in the order they were
                        // selected.
                        picked.forEach { item ->
                            if (target != null) {
                                SetkaPickedMediaUpload(presenter, setkaState, item.uri, target, suspendedSetkaPackEditor.value)()
                            } else {
                                SendAttachmentAction(presenter, Attachment.Media(LocalMedia(item.uri, MediaInfo(item.mimeType))), null)()
                            }
                        }
                    }
                }
            }
        }

        fun isShowLegacyGalleryPicker(showLegacyGalleryPicker: MutableState<Boolean>): Boolean = showLegacyGalleryPicker.value

        fun setLegacyGalleryLoading(isLoading: MutableState<Boolean>, loading: Boolean) {
            isLoading.value = loading
        }

        fun setLegacyGalleryItems(items: MutableState<List<LegacyGalleryItem>>, value: List<LegacyGalleryItem>) {
            items.value = value
        }

        fun isSendTypingNotifications(sendTypingNotifications: State<Boolean>): Boolean = sendTypingNotifications.value
    }
}

/** Loads the packs and Setka Plus again after a change to them. */
internal fun refreshSetka(scope: CoroutineScope, setkaState: MutableState<SetkaComposerState>, presenter: MessageComposerPresenter) =
    presenter.refreshSetka(scope, setkaState, force = false)
