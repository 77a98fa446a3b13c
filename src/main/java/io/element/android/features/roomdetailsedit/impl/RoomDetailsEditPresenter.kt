/*
 * Keeps an editable copy of a room's name, topic and avatar, plus a channel's tag and category,
 * and compares it with the values read when the screen first composed. That comparison enables
 * Save and decides whether back asks for confirmation. Save hands both the new values and the
 * first values, trimmed, to runSaveChanges along with the shared saveAction state, and the view
 * reacts to that action. Channel categories are loaded once, and only for channels.
 */
package io.element.android.features.roomdetailsedit.impl

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.core.net.toUri
import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.setka.SetkaFeedCategory
import io.element.android.libraries.matrix.api.setka.loadSetkaFeedCategories
import io.element.android.libraries.matrix.ui.media.AvatarAction
import io.element.android.libraries.mediapickers.api.PickerProvider
import io.element.android.libraries.mediaupload.api.readContent
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

data class RoomDetailsEditState(
    val roomId: RoomId,
    val roomName: String,
    val roomTopic: String,
    val roomAvatarUrl: Uri?,
    val isChannel: Boolean,
    val channelTag: String,
    val channelCategoryId: String?,
    val categories: ImmutableList<SetkaFeedCategory>,
    val avatarActions: ImmutableList<AvatarAction>,
    val saveButtonEnabled: Boolean,
    val saveAction: AsyncAction<Unit>,
    val eventSink: (RoomDetailsEditEvent) -> Unit,
)

/** Edits a room's name, topic (a channel's about text, tag and category) and avatar. */
class RoomDetailsEditPresenter(
    private val context: Context,
    val room: JoinedRoom,
    private val matrixClient: MatrixClient,
    val channelMetadataRepository: ChannelMetadataRepository,
    private val pickerProvider: PickerProvider,
) : Presenter<RoomDetailsEditState> {
    val roomId: RoomId get() = room.roomId

    @Composable
    override fun present(): RoomDetailsEditState {
        val scope = rememberCoroutineScope()
        val roomInfo by room.roomInfoFlow.collectAsState()
        // These first values are remembered once, so later room info updates change neither the
        // baseline nor whether the screen treats the room as a channel.
        val isChannel = remember { SetkaChannelConfig.isChannelTopic(roomInfo.topic) }
        // Example: a stored topic of "  Hello " gives a baseline of "Hello", so typing "Hello"
        // again counts as no change.
        val currentTopic = remember { (if (isChannel) SetkaChannelConfig.displayTopic(roomInfo.topic) else roomInfo.topic).orEmpty().trim() }
        val currentTag = remember { SetkaChannelConfig.parseChannelTag(roomInfo.topic).orEmpty() }
        val currentName = remember { roomInfo.name.orEmpty().trim() }
        val currentAvatar = remember { roomInfo.avatarUrl?.toUri() }
        var name by remember { mutableStateOf(currentName) }
        var topic by remember { mutableStateOf(currentTopic) }
        var tag by remember { mutableStateOf(currentTag) }
        var avatar by remember { mutableStateOf(currentAvatar) }
        // Null means no category was picked on this screen. Picking any category, even the one
        // already in use, counts as a change.
        var categoryId by remember { mutableStateOf<String?>(null) }
        // Loaded once, with no key. Rooms that are not channels keep the empty list.
        val categories by produceState<ImmutableList<SetkaFeedCategory>>(persistentListOf()) {
            if (isChannel) value = matrixClient.loadSetkaFeedCategories().toImmutableList()
        }
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // A cancelled pick returns null and leaves the avatar as it was.
        val galleryPicker = pickerProvider.registerGalleryImagePicker { uri -> if (uri != null) avatar = uri }
        // Name and topic are compared trimmed, but the tag is not, so a tag with a trailing space
        // counts as changed.
        val hasChanges = name.trim() != currentName || topic.trim() != currentTopic || tag != currentTag || avatar != currentAvatar || categoryId != null

        // Remove is offered only while an avatar is set. Save stays disabled while a save is
        // loading.
        return RoomDetailsEditState(
            roomId = room.roomId,
            roomName = name,
            roomTopic = topic,
            roomAvatarUrl = avatar,
            isChannel = isChannel,
            channelTag = tag,
            channelCategoryId = categoryId,
            categories = categories,
            avatarActions = listOfNotNull(AvatarAction.ChoosePhoto, AvatarAction.Remove.takeIf { avatar != null }).toImmutableList(),
            saveButtonEnabled = hasChanges && !saveAction.value.isLoading(),
            saveAction = saveAction.value,
        ) { event ->
            when (event) {
                is RoomDetailsEditEvent.HandleAvatarAction -> when (event.action) {
                    // Removal stays local until Save. Any other action opens the gallery picker.
                    AvatarAction.Remove -> avatar = null
                    else -> galleryPicker.launch()
                }
                is RoomDetailsEditEvent.UpdateRoomName -> name = event.name
                is RoomDetailsEditEvent.UpdateRoomTopic -> topic = event.topic
                is RoomDetailsEditEvent.UpdateChannelTag -> tag = event.tag
                is RoomDetailsEditEvent.ChannelCategoryChanged -> categoryId = event.categoryId
                // isPublicChannel reads the current join rule at save time, unlike the baselines,
                // which were fixed at first composition.
                RoomDetailsEditEvent.Save -> scope.launch {
                    runSaveChanges(
                        action = saveAction,
                        isSetkaChannelRoom = isChannel,
                        newTopicTrimmed = topic.trim(),
                        currentTopicTrimmed = currentTopic,
                        newChannelTag = tag,
                        currentChannelTag = currentTag,
                        newNameTrimmed = name.trim(),
                        currentNameTrimmed = currentName,
                        newAvatarUri = avatar,
                        currentAvatar = currentAvatar,
                        isPublicChannel = roomInfo.joinRule == JoinRule.Public,
                        channelCategoryId = categoryId,
                    )
                }
                RoomDetailsEditEvent.CloseDialog -> saveAction.value = AsyncAction.Uninitialized
                // With no changes, back succeeds at once and the view treats that as done. With
                // changes, it asks whether to save.
                RoomDetailsEditEvent.OnBackPress -> saveAction.value = if (hasChanges) AsyncAction.ConfirmingCancellation else AsyncAction.Success(Unit)
            }
        }
    }

    /** Reads the picked picture and makes it the room's avatar. */
    internal suspend fun JoinedRoom.updateAvatar(uri: Uri): Result<Unit> = runCatching {
        // Falls back to "image/jpeg" when the resolver knows no type. The call below takes two
        // arguments, so it reaches the room's own updateAvatar rather than this extension.
        val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
        updateAvatar(mimeType, context.readContent(uri)).getOrThrow()
    }
}
