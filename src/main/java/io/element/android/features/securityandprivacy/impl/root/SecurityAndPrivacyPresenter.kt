/*
 * Turns a joined room's info into editable security and privacy settings and applies them on save.
 * present collects the room info, fetches the room directory visibility once, and builds a saved
 * snapshot on every recomposition. User edits live in a separate snapshot that replaces the saved
 * one until a save completes. Events from the view go through eventSink, which either copies the
 * edited snapshot or launches the save in the composition's scope. The extension functions compare
 * the edited settings with the saved ones and call the room only for what changed, skipping
 * encryption and history for channels.
 */
package io.element.android.features.securityandprivacy.impl.root

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.setka.SetkaFeedCategory
import io.element.android.libraries.matrix.api.setka.loadSetkaFeedCategories
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Who can join the room. */
sealed interface SecurityAndPrivacyRoomAccess {
    data object InviteOnly : SecurityAndPrivacyRoomAccess
    data object AskToJoin : SecurityAndPrivacyRoomAccess
    data object Anyone : SecurityAndPrivacyRoomAccess
    data class AskToJoinWithSpaceMember(val spaceIds: List<String>) : SecurityAndPrivacyRoomAccess

    /**
     * Converts back to the join rule to send; AskToJoinWithSpaceMember carries its space ids into
     * KnockRestricted.
     */
    fun map(): JoinRule = when (this) {
        InviteOnly -> JoinRule.Invite
        AskToJoin -> JoinRule.Knock
        Anyone -> JoinRule.Public
        is AskToJoinWithSpaceMember -> JoinRule.KnockRestricted(spaceIds)
    }

    companion object {
        /**
         * Null and every rule other than Public, Knock and KnockRestricted read as InviteOnly, and
         * KnockRestricted keeps its rooms.
         */
        fun from(joinRule: JoinRule?): SecurityAndPrivacyRoomAccess = when (joinRule) {
            JoinRule.Public -> Anyone
            JoinRule.Knock -> AskToJoin
            is JoinRule.KnockRestricted -> AskToJoinWithSpaceMember(joinRule.rooms)
            else -> InviteOnly
        }
    }
}

/**
 * These are exceptions so a save step can fail with them; the view compares the error with
 * ChannelCategoryRequired to show it beside the category chips.
 */
sealed class SecurityAndPrivacyFailures : Exception() {
    /** A channel open to anyone is listed under a category, which must be chosen. */
    data object ChannelCategoryRequired : SecurityAndPrivacyFailures()
    data object SaveFailed : SecurityAndPrivacyFailures()
}

/**
 * One type holds both the saved and the edited settings, and data class equality between them
 * decides whether Save is enabled.
 */
data class SecurityAndPrivacySettings(
    val roomAccess: SecurityAndPrivacyRoomAccess,
    val isEncrypted: Boolean,
    val historyVisibility: RoomHistoryVisibility,
    val isVisibleInRoomDirectory: AsyncData<Boolean>,
    val channelCategoryId: String?,
)

/** Encryption can only be turned on, and a channel stays unencrypted to be readable by anyone. */
internal suspend fun SecurityAndPrivacySettings.enableEncryption(
    isSetkaChannel: Boolean,
    savedSettings: SecurityAndPrivacySettings,
    presenter: SecurityAndPrivacyPresenter,
): Result<Unit> = if (isEncrypted && !savedSettings.isEncrypted && !isSetkaChannel) presenter.room.enableEncryption() else Result.success(Unit)

/** A channel's history stays world-readable. */
internal suspend fun SecurityAndPrivacySettings.updateHistoryVisibility(
    isSetkaChannel: Boolean,
    presenter: SecurityAndPrivacyPresenter,
    savedSettings: SecurityAndPrivacySettings,
): Result<Unit> =
    if (!isSetkaChannel && historyVisibility != savedSettings.historyVisibility) presenter.room.updateHistoryVisibility(historyVisibility) else Result.success(Unit)

/**
 * Sends the mapped join rule only when access differs from the saved one, so an untouched access
 * setting costs no request.
 */
internal suspend fun SecurityAndPrivacySettings.updateJoinRule(
    savedSettings: SecurityAndPrivacySettings,
    presenter: SecurityAndPrivacyPresenter,
): Result<Unit> = if (roomAccess != savedSettings.roomAccess) presenter.room.updateJoinRule(roomAccess.map()) else Result.success(Unit)

/** Keeps the progress shown long enough to be seen. */
internal suspend fun artificialDelay(): Result<Unit> {
    delay(300)
    return Result.success(Unit)
}

sealed interface SecurityAndPrivacyEvent {
    data class ChangeRoomAccess(val roomAccess: SecurityAndPrivacyRoomAccess) : SecurityAndPrivacyEvent
    data object EnableEncryption : SecurityAndPrivacyEvent
    data class ChangeHistoryVisibility(val historyVisibility: RoomHistoryVisibility) : SecurityAndPrivacyEvent
    data object ToggleRoomVisibility : SecurityAndPrivacyEvent
    data class ChangeChannelCategory(val categoryId: String) : SecurityAndPrivacyEvent
    data object Save : SecurityAndPrivacyEvent
    data object DismissError : SecurityAndPrivacyEvent
}

data class SecurityAndPrivacyState(
    val editedSettings: SecurityAndPrivacySettings,
    val isChannel: Boolean,
    val categories: ImmutableList<SetkaFeedCategory>,
    val saveAction: AsyncAction<Unit>,
    val canSave: Boolean,
    val eventSink: (SecurityAndPrivacyEvent) -> Unit,
)

class SecurityAndPrivacyPresenter(
    val matrixClient: MatrixClient,
    val room: JoinedRoom,
) : Presenter<SecurityAndPrivacyState> {
    @Composable
    override fun present(): SecurityAndPrivacyState {
        // The scope is tied to the composition, so a running save is cancelled when the screen
        // leaves it.
        val scope = rememberCoroutineScope()
        val roomInfo by room.roomInfoFlow.collectAsState()
        // Recomputed from the topic on every room info change, so a topic change can switch the
        // screen between the channel and room layouts.
        val isChannel = SetkaChannelConfig.isChannelTopic(roomInfo.topic)
        // Remembered so the fetched value survives recomposition; it stays Loading until the
        // request below returns.
        val isVisibleInRoomDirectory = remember { mutableStateOf<AsyncData<Boolean>>(AsyncData.Loading()) }
        // Runs once per entry into composition. The room counts as visible only when the body's
        // visibility field is exactly public; any other value or a missing field gives false, and
        // a failed request or an unparsable body becomes Failure.
        LaunchedEffect(Unit) {
            isVisibleInRoomDirectory.value = matrixClient.executeAuthenticatedRequest("GET", "/_matrix/client/v3/directory/list/room/${Uri.encode(room.roomId.value)}")
                .mapCatching { JSONObject(it.decodeToString()).optString("visibility") == "public" }
                .fold({ AsyncData.Success(it) }, { AsyncData.Failure(it) })
        }
        // Rebuilt from live room info on every recomposition. A missing history visibility counts
        // as Shared, and channelCategoryId is always null, so choosing any category makes the
        // edits differ from it.
        val savedSettings = SecurityAndPrivacySettings(
            roomAccess = SecurityAndPrivacyRoomAccess.from(roomInfo.joinRule),
            isEncrypted = roomInfo.isEncrypted,
            historyVisibility = roomInfo.historyVisibility ?: RoomHistoryVisibility.Shared,
            isVisibleInRoomDirectory = isVisibleInRoomDirectory.value,
            channelCategoryId = null,
        )
        // Null means no edits, so edited follows live room info; after the first edit it is a
        // fixed snapshot that stops tracking room changes until a successful save clears it.
        val edits = remember { mutableStateOf<SecurityAndPrivacySettings?>(null) }
        val edited = edits.value ?: savedSettings
        // Loads the feed categories only for channels and reloads when isChannel changes; other
        // rooms keep the empty list.
        val categories by produceState<ImmutableList<SetkaFeedCategory>>(persistentListOf(), isChannel) {
            if (isChannel) value = matrixClient.loadSetkaFeedCategories().toImmutableList()
        }
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        fun edit(change: SecurityAndPrivacySettings.() -> SecurityAndPrivacySettings) {
            edits.value = edited.change()
        }
        // canSave compares whole snapshots. Picking AskToJoin and then InviteOnly again leaves
        // edits non-null but equal to saved, so Save stays disabled; it is also disabled while a
        // save is loading.
        return SecurityAndPrivacyState(
            editedSettings = edited,
            isChannel = isChannel,
            categories = categories,
            saveAction = saveAction.value,
            canSave = edited != savedSettings && !saveAction.value.isLoading(),
        ) { event ->
            when (event) {
                is SecurityAndPrivacyEvent.ChangeRoomAccess -> edit { copy(roomAccess = event.roomAccess) }
                // Only switches encryption on; no event turns it off.
                SecurityAndPrivacyEvent.EnableEncryption -> edit { copy(isEncrypted = true) }
                is SecurityAndPrivacyEvent.ChangeHistoryVisibility -> edit { copy(historyVisibility = event.historyVisibility) }
                // A Loading or Failure value reads as not visible. The first toggle therefore
                // gives Success(true), and Success(true) toggles to Success(false).
                SecurityAndPrivacyEvent.ToggleRoomVisibility -> edit { copy(isVisibleInRoomDirectory = AsyncData.Success(this.isVisibleInRoomDirectory.dataOrNull() != true)) }
                is SecurityAndPrivacyEvent.ChangeChannelCategory -> edit { copy(channelCategoryId = event.categoryId) }
                // Clears the error but keeps the edits, so the user can save again.
                SecurityAndPrivacyEvent.DismissError -> saveAction.value = AsyncAction.Uninitialized
                SecurityAndPrivacyEvent.Save -> scope.launch {
                    suspend {
                        // coroutineScope returns only after every coroutine started inside it has
                        // finished, and it fails with the first failure. Edits are therefore
                        // cleared only after a full save; on failure they stay for another try.
                        coroutineScope { saveSecurityAndPrivacy(isChannel, edited, savedSettings, this@SecurityAndPrivacyPresenter, isVisibleInRoomDirectory) }
                        edits.value = null
                    }.runCatchingUpdatingState(saveAction)
                }
            }
        }
    }
}
