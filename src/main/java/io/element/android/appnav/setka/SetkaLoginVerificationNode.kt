/*
 * Shows the login verification screen for a signed-in session and passes the user's choices to a
 * parent through a Callback plugin. Each composition of View reads the current state from the
 * presenter and hands it to SetkaLoginVerificationView, with the emoji, recovery key and verified
 * actions mapped to the matching Callback methods. Skipping is not a view action: the node calls
 * onSkipVerification itself when the state asks to skip the credentials check. The Callback is
 * looked up when the node is built, so a parent that passes no Callback, or more than one, makes
 * construction fail.
 */
package io.element.android.appnav.setka

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import dev.zacsweers.metro.Provider
import io.element.android.annotations.ContributesNode
import io.element.android.libraries.di.SessionScope

@ContributesNode(SessionScope::class)
@AssistedInject
class SetkaLoginVerificationNode(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val presenter: SetkaLoginVerificationPresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * Builds the node by hand, asking the provider for a presenter on each call.
     */
    class MetroFactory(private val presenter: Provider<SetkaLoginVerificationPresenter>) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = SetkaLoginVerificationNode(buildContext, plugins, presenter())
    }

    interface Callback : Plugin {
        fun onVerified()
        fun onSkipVerification()
        fun onUseEmojiVerification()
        fun onUseRecoveryKey()
    }

    // Looked up in the node's plugins, exactly one Callback is expected.
    private val callback: Callback = requireNotNull(this.plugins.filterIsInstance<Callback>().singleOrNull()) {
        "Make sure to actually pass a Callback plugin to your node"
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Keyed on the flag, so the effect reruns only when the flag changes value; while it stays
        // true, onSkipVerification fires once rather than on every recomposition.
        LaunchedEffect(state.shouldSkipCheckCredentialsScreen) {
            if (state.shouldSkipCheckCredentialsScreen) {
                callback.onSkipVerification()
            }
        }
        SetkaLoginVerificationView(
            state = state,
            onUseEmojiVerification = { callback.onUseEmojiVerification() },
            onUseRecoveryKey = { callback.onUseRecoveryKey() },
            onVerified = { callback.onVerified() },
            modifier = modifier,
        )
    }
}
