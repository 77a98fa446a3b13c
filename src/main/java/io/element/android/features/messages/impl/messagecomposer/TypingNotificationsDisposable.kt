/*
 * Acts as the disposal hook of a Compose DisposableEffect. When the effect leaves composition, it
 * launches sendTypingNotice in the presenter's session scope, which outlives the composition being
 * torn down.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import kotlinx.coroutines.launch

internal class TypingNotificationsDisposable(
    private val presenter: MessageComposerPresenter,
    private val sendTypingNotificationsDelegate: State<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        presenter.sessionCoroutineScope.launch {
            sendTypingNotice(presenter, sendTypingNotificationsDelegate)
        }
    }
}
