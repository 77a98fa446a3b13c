/*
 * Asks the service for a share link to one pack. On success it offers the link to other apps
 * through a plain-text send chooser, with the pack name as subject. On failure the error message,
 * or a fixed fallback text, goes into packActionError.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.content.Intent
import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPack

internal suspend fun shareSetkaPack(
    presenter: MessageComposerPresenter,
    pack: SetkaStickerPack,
    setkaState: MutableState<SetkaComposerState>,
) {
    presenter.setkaService.createPackShareLink(pack.id)
        .onSuccess { shareUrl ->
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, pack.name)
                putExtra(Intent.EXTRA_TEXT, shareUrl)
            }
            // A null title gives the chooser no custom heading.
            presenter.externalIntentLauncher.launch(Intent.createChooser(intent, null))
        }
        .onFailure {
            setkaState.value = setkaState.value.copy(packActionError = it.message ?: "Не удалось создать ссылку")
        }
}
