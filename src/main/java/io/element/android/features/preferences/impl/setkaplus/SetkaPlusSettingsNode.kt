/*
 * Appyx navigation node for the plan settings screen, contributed to the session dependency scope.
 * Its View calls the injected presenter during composition to get the current state. It then
 * passes that state to SetkaPlusSettingsView, with navigateUp wired as the back action.
 */
package io.element.android.features.preferences.impl.setkaplus

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import io.element.android.annotations.ContributesNode
import io.element.android.libraries.di.SessionScope

@AssistedInject
@ContributesNode(SessionScope::class)
class SetkaPlusSettingsNode(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val presenter: SetkaPlusSettingsPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * Builds the node from the two assisted arguments. It calls the presenter provider once for
     * each node it creates.
     */
    class MetroFactory(private val presenter: () -> SetkaPlusSettingsPresenter) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = SetkaPlusSettingsNode(buildContext, plugins, presenter())
    }


    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        SetkaPlusSettingsView(
            state = state,
            onBackClick = ::navigateUp,
            modifier = modifier,
        )
    }
}
