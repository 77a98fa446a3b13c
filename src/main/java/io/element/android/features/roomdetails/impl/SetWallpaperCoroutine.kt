/*
 * Builds a suspend callback that normalizes the style from a SetWallpaper event and stores it as
 * the presenter's room wallpaper.
 */
package io.element.android.features.roomdetails.impl

import io.element.android.libraries.preferences.api.store.RoomWallpaperStyles

/**
 * The event must be a SetWallpaper, because any other subtype throws ClassCastException when the
 * callback runs.
 */
internal fun SetWallpaperCoroutine(
    event: RoomDetailsEvent,
    presenter: RoomDetailsPresenter,
): suspend () -> Unit = {
    val style = (event as RoomDetailsEvent.SetWallpaper).style
    presenter.appPreferencesStore.setRoomWallpaper(
        roomId = presenter.room.roomId,
        // Unknown styles fall back to "auto" unless they are a custom image or color
        wallpaper = when (style) {
            // null and "auto" both store "auto".
            null, "auto" -> "auto"
            "light"      -> "light"
            "dark"       -> "dark"
            else         -> when {
                RoomWallpaperStyles.customUri(style) != null   -> style
                RoomWallpaperStyles.customColor(style) != null -> style
                else                                           -> "auto"
            }
        },
    )
}
