/*
 * Defines the parcelable destinations inside a room's navigation: room details, its notification
 * settings, and the timeline root, which can carry an event to focus on and a thread root.
 */
package io.element.android.appnav.room

import android.os.Parcelable
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.room.JoinedRoom
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Being Parcelable lets these targets be saved and restored along with navigation state.
 */
sealed interface RoomNavigationTarget : Parcelable {
    @Parcelize
    data object Details : RoomNavigationTarget

    @Parcelize
    data class Root(
        val eventId: EventId? = null,
        val threadRootId: EventId? = null,
        // Not written to the parcel, so it is null after being restored.
        @IgnoredOnParcel
        val joinedRoom: JoinedRoom? = null
    ) : RoomNavigationTarget

    @Parcelize
    data object NotificationSettings : RoomNavigationTarget
}
