/*
 * Keeps the state of the create-room screen and turns it into the settings for a new room or
 * channel. The chosen settings live in CreateRoomDataStore's flow, outside composition. present
 * collects that flow, loads channel categories and the user's spaces, and gives the view a state
 * whose event sink edits the stored config, opens the gallery picker, or starts creation. Creation
 * progress is kept in createRoomAction, which ClearError resets. uploadAvatar,
 * buildCreateRoomParameters and channelTopic turn a picked image, the config and a channel's topic
 * and tag into what the server is sent.
 */
package io.element.android.features.createroom.impl.configureroom

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.createroom.CreateRoomParameters
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.roomdirectory.RoomVisibility
import io.element.android.libraries.matrix.api.setka.SetkaFeedCategory
import io.element.android.libraries.matrix.api.setka.loadSetkaFeedCategories
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.mediapickers.api.PickerProvider
import io.element.android.libraries.mediaupload.api.readContent
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Who may join the new room, and whether the directory lists it. */
enum class JoinRuleItem {
    Private, AskToJoin, Public;

    fun toJoinRule(): JoinRule = when (this) {
        Private -> JoinRule.Invite
        AskToJoin -> JoinRule.Knock
        Public -> JoinRule.Public
    }
}

data class RoomVisibilityState(val joinRuleItem: JoinRuleItem)

/**
 * The defaults describe an empty private room with no avatar, tag, category or parent space, and
 * clearCachedData resets to exactly these.
 */
data class CreateRoomConfig(
    val roomName: String = "",
    val topic: String = "",
    val avatarUri: String? = null,
    val channelTag: String = "",
    val channelCategoryId: String? = null,
    val visibilityState: RoomVisibilityState = RoomVisibilityState(JoinRuleItem.Private),
    /** The space the new room joins; channels join none. */
    val parentSpace: RoomSummary? = null,
)

/** The room being configured, kept while the screen is open. */
class CreateRoomDataStore {
    /**
     * Holds the single copy of the settings. The screen changes it only through UpdateConfig and
     * the avatar picker, and both update this flow.
     */
    val config = MutableStateFlow(CreateRoomConfig())

    fun clearCachedData() {
        config.value = CreateRoomConfig()
    }
}

/**
 * isValid is computed in present, and the view uses it to enable the create action.
 */
data class ConfigureRoomState(
    val config: CreateRoomConfig,
    val isChannel: Boolean,
    val categories: ImmutableList<SetkaFeedCategory>,
    val spaces: ImmutableList<RoomSummary>,
    val createRoomAction: AsyncAction<RoomId>,
    val isValid: Boolean,
    val eventSink: (ConfigureRoomEvent) -> Unit,
)

sealed interface ConfigureRoomEvent {
    /**
     * Carries a function rather than a new value, so each edit is applied to the latest config
     * inside MutableStateFlow.update. That update retries on contention, so concurrent edits to
     * different fields are not lost.
     */
    data class UpdateConfig(val change: (CreateRoomConfig) -> CreateRoomConfig) : ConfigureRoomEvent
    data object PickAvatar : ConfigureRoomEvent
    data object CreateRoom : ConfigureRoomEvent
    data object ClearError : ConfigureRoomEvent
}

/** A new room or Setka channel: name, topic, avatar, who may join, and a channel's tag and category. */
class ConfigureRoomPresenter(
    val isChannel: Boolean,
    private val context: Context,
    val matrixClient: MatrixClient,
    val dataStore: CreateRoomDataStore,
    val analyticsService: AnalyticsService,
    private val pickerProvider: PickerProvider,
) : Presenter<ConfigureRoomState> {
    @Composable
    override fun present(): ConfigureRoomState {
        val scope = rememberCoroutineScope()
        // Recomposes whenever the stored config changes. The value captured here is the one a
        // later CreateRoom uses.
        val config by dataStore.config.collectAsState()
        // Loaded once per presenter composition, and only for channels; a room keeps the empty
        // list.
        val categories by produceState<ImmutableList<SetkaFeedCategory>>(persistentListOf()) { if (isChannel) value = matrixClient.loadSetkaFeedCategories().toImmutableList() }
        val spaces by produceState<ImmutableList<RoomSummary>>(persistentListOf()) {
            // Takes only the first emission of room summaries and keeps the spaces in it, so later
            // changes to the room list do not show up here.
            value = matrixClient.roomListService.allRooms.summaries.first().filter { it.info.isSpace }.toImmutableList()
        }
        val createRoomAction = remember { mutableStateOf<AsyncAction<RoomId>>(AsyncAction.Uninitialized) }
        // A cancelled pick gives a null uri and leaves the avatar unchanged. A chosen image is
        // stored as its uri string and is not uploaded at this point.
        val avatarPicker = pickerProvider.registerGalleryImagePicker { uri -> if (uri != null) dataStore.config.update { it.copy(avatarUri = uri.toString()) } }
        // A name that is not blank is always required, and a channel set to Public also needs a
        // category. A null or blank category id counts as missing. Example: a channel named
        // "News", Public, with no category, is invalid; switching it to AskToJoin makes it valid
        // without a category.
        val isValid = config.roomName.isNotBlank() &&
            (!isChannel || config.visibilityState.joinRuleItem != JoinRuleItem.Public || !config.channelCategoryId.isNullOrBlank())
        return ConfigureRoomState(config, isChannel, categories, spaces, createRoomAction.value, isValid) { event ->
            when (event) {
                is ConfigureRoomEvent.UpdateConfig -> dataStore.config.update(event.change)
                ConfigureRoomEvent.PickAvatar -> avatarPicker.launch()
                // Runs on the composition's scope, so leaving the screen cancels a creation that
                // is still running. The outcome is recorded in createRoomAction.
                ConfigureRoomEvent.CreateRoom -> scope.launch { createRoomBlock(config).runCatchingUpdatingState(createRoomAction) }
                // Returns the action to Uninitialized, which drops any failure it held.
                ConfigureRoomEvent.ClearError -> createRoomAction.value = AsyncAction.Uninitialized
            }
        }
    }

    internal suspend fun uploadAvatar(uri: Uri): String {
        // Falls back to image/jpeg when the content resolver cannot tell the type. A failed upload
        // throws from getOrThrow, and on success the returned string is the result.
        val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
        return matrixClient.uploadMedia(mimeType, context.readContent(uri)).getOrThrow()
    }

    /**
     * Worked cases. A private non-channel room is encrypted, kept out of the directory, and keeps
     * its trimmed topic. A public non-channel room is unencrypted and listed publicly. A channel,
     * whatever its join rule, is unencrypted, kept out of the directory, world-readable, and gets
     * no topic here. Non-channel rooms pass a null history visibility.
     */
    internal fun buildCreateRoomParameters(config: CreateRoomConfig, avatarUrl: String?): CreateRoomParameters {
        val joinRule = config.visibilityState.joinRuleItem.toJoinRule()
        return CreateRoomParameters(
            name = config.roomName.trim(),
            // A channel's topic is set after its creation, with its marker.
            topic = config.topic.trim().takeIf { it.isNotEmpty() && !isChannel },
            // A channel is read by anyone, and a public room by whoever joins: neither is encrypted.
            isEncrypted = !isChannel && joinRule != JoinRule.Public,
            visibility = if (joinRule == JoinRule.Public && !isChannel) RoomVisibility.Public else RoomVisibility.Private,
            joinRule = joinRule,
            historyVisibility = if (isChannel) RoomHistoryVisibility.WorldReadable else null,
            avatar = avatarUrl,
        )
    }

    /**
     * Passes the raw, untrimmed topic and tag to SetkaChannelConfig.formatChannelTopic.
     */
    internal fun channelTopic(config: CreateRoomConfig): String = SetkaChannelConfig.formatChannelTopic(config.topic, config.channelTag)
}
