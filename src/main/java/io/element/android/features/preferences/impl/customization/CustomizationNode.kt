/*
 * Shows the customization screen as an Appyx node in the session scope. On each composition, View
 * asks the presenter for the current state and passes it to CustomizationView, with back wired to
 * navigateUp.
 */
package io.element.android.features.preferences.impl.customization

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
class CustomizationNode(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val presenter: CustomizationPresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * Calls the presenter provider once per invoke, so each node gets the presenter that call
     * returns, while buildContext and plugins come from the caller.
     */
    class MetroFactory(private val presenter: () -> CustomizationPresenter) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = CustomizationNode(buildContext, plugins, presenter())
    }


    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        CustomizationView(
            state = state,
            onBackClick = ::navigateUp,
            modifier = modifier,
        )
    }
}
