/*
 * Builds the suspend action that creates a room from a CreateRoomConfig. It uploads the optional
 * avatar first, then creates the room, then either configures the room as a channel or attaches it
 * to a parent space. The returned lambda does nothing until it is invoked, and each invocation
 * repeats the whole sequence. Failures in creating the room, publishing a public channel or
 * linking to a space are thrown. Other channel setup failures are only logged.
 */
package io.element.android.features.createroom.impl.configureroom

import androidx.core.net.toUri
import im.vector.app.features.analytics.plan.CreatedRoom
import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.setka.publishSetkaChannelWhenReady
import kotlin.jvm.optionals.getOrNull
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

internal fun ConfigureRoomPresenter.createRoomBlock(config: CreateRoomConfig): suspend () -> RoomId = suspend {
    val avatarUri = config.avatarUri
    val uploadedAvatarUrl = if (avatarUri != null) {
        uploadAvatar(avatarUri.toUri())
    } else {
        null
    }
    val createRoomParams = buildCreateRoomParameters(config, uploadedAvatarUrl)
    val result = matrixClient.createRoom(createRoomParams)
    result.onFailure { Timber.e(it, "Failed to create room") }
    // The cache is cleared and analytics captured only on success, before getOrThrow rethrows a
    // failure, so a failed attempt leaves the cached data in place.
    if (result.isSuccess) {
        dataStore.clearCachedData()
        analyticsService.capture(CreatedRoom(false))
    }
    val roomId = result.getOrThrow()

    if (isChannel) {
        val createdRoom = matrixClient.getJoinedRoom(roomId)
        val channelTopic = channelTopic(config)
        // These channel settings use safe calls, so if the joined room is not available yet they
        // are skipped silently and creation still succeeds.
        createdRoom?.setTopic(channelTopic)?.onFailure {
            Timber.w(it, "Failed to set channel topic for $roomId")
        }
        createdRoom?.updateHistoryVisibility(RoomHistoryVisibility.WorldReadable)?.onFailure {
            Timber.w(it, "Failed to set channel history visibility for $roomId")
        }
        // Only eventsDefault is changed, to 50, on the current power levels; if reading them
        // fails, the update is skipped.
        createdRoom?.powerLevels()?.getOrNull()
            ?.copy(eventsDefault = 50L)
            ?.let { channelPowerLevels ->
                createdRoom.updatePowerLevels(channelPowerLevels).onFailure {
                    Timber.w(it, "Failed to set channel events_default for $roomId")
                }
            }

        val joinRule = config.visibilityState.joinRuleItem.toJoinRule()
        if (SetkaChannelConfig.isDiscoverableJoinRule(joinRule)) {
            val publishResult = matrixClient.publishSetkaChannelWhenReady(
                roomId = roomId,
                categoryId = config.channelCategoryId,
            )
            // For a public join rule a publish failure aborts the block; for other discoverable
            // rules it is logged and the room ID is still returned.
            if (joinRule == JoinRule.Public) {
                publishResult.getOrThrow()
            } else {
                publishResult.onFailure {
                    Timber.w(it, "Failed to register channel $roomId in Setka directory")
                }
            }
        }
    }

    val parentSpace = config.parentSpace
    // Channels are never added to a parent space, even when one is set.
    if (parentSpace != null && !isChannel) {
        Timber.d("Adding room $roomId to parent space ${parentSpace.roomId}")
        // Wait for the creator's power levels to be received before adding the room to the space.
        withTimeoutOrNull(30.seconds) {
            matrixClient.getRoomInfoFlow(roomId)
                .first {
                    it.getOrNull()?.roomPowerLevels != null
                }
        } ?: error("Did not receive created room power levels for room $roomId, needed for adding it to a space")
        // If no power levels arrive within 30 seconds, the error above is thrown before this call,
        // so the room stays created but unlinked.
        matrixClient.spaceService.addChildToSpace(parentSpace.roomId, roomId)
            .getOrThrow()
    }
    roomId
}
