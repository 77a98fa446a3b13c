/*
 * Shows the settings screen as a navigation node. The caller supplies the build context and
 * plugins, and injection supplies the presenter. Each composition renders the state the presenter
 * produces.
 */
package io.element.android.features.preferences.impl.threepid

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
@AssistedInject
class ThreePidSettingsNode(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val presenter: ThreePidSettingsPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        // Calling present() inside composition means any new state from the presenter recomposes
        // the view.
        val state = presenter.present()
        ThreePidSettingsView(
            state = state,
            onBackClick = ::navigateUp,
            modifier = modifier,
        )
    }
}
