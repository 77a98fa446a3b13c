/*
 * Stores the chosen status emoji's mxc URL and closes the picker in one state copy, with no
 * network call.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState

internal class HomePresenterSaveStatusEmoji(
    private val mxcUrl: String,
    private val statusEmojiState: MutableState<HomeStatusEmojiState>,
) {
    suspend operator fun invoke() {
        statusEmojiState.value = statusEmojiState.value.copy(
            selectedMxcUrl = mxcUrl,
            showPicker = false,
        )
    }
}
