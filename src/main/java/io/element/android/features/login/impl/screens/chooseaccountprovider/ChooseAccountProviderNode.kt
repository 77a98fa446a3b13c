package io.element.android.features.login.impl.screens.chooseaccountprovider

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin

class ChooseAccountProviderNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: ChooseAccountProviderPresenter,
) : Node(buildContext, plugins = plugins) {
    class MetroFactory {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) =
            ChooseAccountProviderNode(buildContext, plugins, ChooseAccountProviderPresenter())
    }

    @Composable
    override fun View(modifier: Modifier) {
        ChooseAccountProviderView(presenter.present(), modifier)
    }
}
