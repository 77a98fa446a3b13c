/*
 * Immutable state with a nullable selected mxc URL, emoji packs, and loading and picker flags, all
 * defaulting to empty or off.
 */
package io.element.android.features.home.impl

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class HomeStatusEmojiState(
    val selectedMxcUrl: String? = null,
    val packs: ImmutableList<HomeEmojiPack> = persistentListOf(),
    val isLoadingPacks: Boolean = false,
    val showPicker: Boolean = false,
)
