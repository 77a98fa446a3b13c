/*
 * Hosts the phone-number change screen as a navigation node. It builds a presenter with itself as
 * the navigator, renders the presenter's state, and forwards close requests to the Callback plugin
 * supplied by its parent. Construction fails unless exactly one Callback plugin is present.
 */
package io.element.android.features.preferences.impl.user.changephone

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin

import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject

import io.element.android.annotations.ContributesNode
import io.element.android.libraries.di.SessionScope

@ContributesNode(SessionScope::class)
class ChangePhoneNumberNode @AssistedInject constructor(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    presenterFactory: ChangePhoneNumberPresenter.Factory,
) : Node(buildContext, plugins = plugins),
    ChangePhoneNumberNavigator {

    /**
     * The parent implements this to learn when the flow ends and whether the number changed.
     */
    interface Callback : Plugin {
        fun onDone(changed: Boolean)
    }

    // Uses the node's own plugin list, not the constructor parameter.
    private val callback: Callback = requireNotNull(
        this.plugins
            .filterIsInstance<Callback>()
            .singleOrNull()
    ) {
        "Make sure to actually pass a Callback plugin to your node"
    }

    /**
     * Passing this node lets the presenter end the flow through close.
     */
    private val presenter = presenterFactory.create(this)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        ChangePhoneNumberView(
            state = state,
            modifier = modifier,
        )
    }

    override fun close(changed: Boolean) {
        callback.onDone(changed)
    }
}
