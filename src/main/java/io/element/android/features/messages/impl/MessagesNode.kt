package io.element.android.features.messages.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/** A room's timeline and composer. */
class MessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: MessagesPresenter,
) : Node(buildContext, plugins = plugins) {
    class MetroFactory(private val presenter: Provider<MessagesPresenter>) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = MessagesNode(buildContext, plugins, presenter())
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        MessagesView(state = state, onBackClick = { navigateUp() }, modifier = modifier)
    }
}
