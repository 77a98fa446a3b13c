/*
 * Names the actions of the room list's menu and gives the room list's banners their shared
 * padding.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The actions of the room list's menu. */
sealed interface RoomListMenuAction {
    data object ReportBug : RoomListMenuAction
}

/**
 * 16 dp on the left and right, 8 dp above and below.
 */
fun Modifier.roomListBannerPadding() = padding(horizontal = 16.dp, vertical = 8.dp)
