package io.element.android.libraries.matrix.api.roomdirectory

/** Whether a room is listed in the server's public directory. */
sealed interface RoomVisibility {
    data object Public : RoomVisibility
    data object Private : RoomVisibility
}
