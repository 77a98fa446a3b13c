// Stand-in for two enums of the Matrix Rust SDK (which cannot be had here): the states of its
// room list service, which the HTTP implementation keeps too.
package org.matrix.rustcomponents.sdk

enum class RoomListServiceState { INITIAL, SETTING_UP, RECOVERING, RUNNING, ERROR, TERMINATED }

enum class RoomListServiceSyncIndicator { SHOW, HIDE }
