/*
 * Immutable snapshot of the profile customization screen, holding the chosen colour, optional
 * emoji and background URLs, badge packs and save progress.
 */
package io.element.android.features.preferences.impl.user.editprofile

import io.element.android.libraries.architecture.AsyncAction
import kotlinx.collections.immutable.ImmutableList

/**
 * The screen reports user actions by calling eventSink rather than by changing these read-only
 * fields.
 */
data class ProfileCustomizationState(
    val profileColorHex: String,
    val badgeEmojiMxcUrl: String?,
    val statusEmojiMxcUrl: String?,
    val profileBackgroundUrl: String?,
    val isSetkaPlusActive: Boolean,
    val badgeEmojiPacks: ImmutableList<SetkaEmojiPack>,
    val saveButtonEnabled: Boolean,
    val saveAction: AsyncAction<Unit>,
    val eventSink: (ProfileCustomizationEvent) -> Unit,
)
