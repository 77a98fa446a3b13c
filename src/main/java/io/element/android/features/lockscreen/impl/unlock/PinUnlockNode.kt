/*
 * Hosts the PIN unlock screen as a navigation node. MetroFactory builds the node with a presenter
 * over the PIN code store. The node renders the presenter's state and tells its parent through the
 * required Callback plugin once that state reports the app as unlocked.
 */
package io.element.android.features.lockscreen.impl.unlock

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin

import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject

import io.element.android.annotations.ContributesNode
import io.element.android.features.lockscreen.impl.pin.PinCodeStore
import io.element.android.libraries.di.SessionScope

@ContributesNode(SessionScope::class)
@AssistedInject
class PinUnlockNode(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val presenter: PinUnlockPresenter,
) : Node(buildContext, plugins = plugins) {
    class MetroFactory(private val pinCodeStore: PinCodeStore) {
        /**
         * Each call creates its own PinUnlockPresenter, while every presenter uses the same
         * injected pinCodeStore.
         */
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = PinUnlockNode(buildContext, plugins, PinUnlockPresenter(pinCodeStore))
    }


    interface Callback : Plugin {
        fun onUnlock()
    }

    /**
     * Construction fails unless exactly one Callback is among the plugins, because singleOrNull
     * returns null for zero or for two or more matches.
     */
    private val callback: Callback = requireNotNull(plugins.filterIsInstance<Callback>().singleOrNull()) {
        "Make sure to actually pass a Callback plugin to your node"
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // The effect is keyed on isUnlocked, so it reruns only when that flag changes and onUnlock
        // fires once per change to true, not on every recomposition.
        LaunchedEffect(state.isUnlocked) {
            if (state.isUnlocked) {
                callback.onUnlock()
            }
        }

        PinUnlockView(
            state = state,
            // Shown as the in-app unlock screen
            true,
            modifier = modifier,
        )
    }
}
