/*
 * One page of rooms plus an optional nextBatch token; defaults give an empty page without a token.
 */
package io.element.android.features.home.impl.channels

import io.element.android.features.roomdirectory.api.RoomDescription
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class SetkaChannelDiscoveryPage(
    val channels: ImmutableList<RoomDescription> = persistentListOf(),
    val nextBatch: String? = null,
)
