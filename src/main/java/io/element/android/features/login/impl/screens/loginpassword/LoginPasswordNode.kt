/*
 * Hosts the password sign-in screen: the injected presenter's state drives LoginPasswordView, and
 * its back button calls navigateUp. No Callback plugin is read here, so this node reports no
 * result.
 */
package io.element.android.features.login.impl.screens.loginpassword

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin

class LoginPasswordNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: LoginPasswordPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        LoginPasswordView(presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }
}
