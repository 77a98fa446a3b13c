/*
 * Runs the Matrix client's Setka status emoji lookup for a user as a suspend callable, returning
 * its nullable result unchanged.
 */
package io.element.android.features.messages.impl

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.setka.fetchSetkaStatusEmojiMxc

internal class FetchSetkaStatusEmojiMxc(private val presenter: MessagesPresenter) {
    suspend operator fun invoke(userId: UserId): String? {
        return presenter.matrixClient.fetchSetkaStatusEmojiMxc(userId)
    }
}
