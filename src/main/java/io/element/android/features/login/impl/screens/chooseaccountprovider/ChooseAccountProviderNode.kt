/*
 * Hosts the homeserver choice screen. It builds its presenter once per node and gives it a
 * callback that forwards a confirmed provider to every attached Callback plugin.
 */
package io.element.android.features.login.impl.screens.chooseaccountprovider

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.libraries.matrix.api.auth.MatrixAuthenticationService

class ChooseAccountProviderNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    authenticationService: MatrixAuthenticationService,
) : Node(buildContext, plugins = plugins) {
    class MetroFactory(private val authenticationService: MatrixAuthenticationService) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) =
            ChooseAccountProviderNode(buildContext, plugins, authenticationService)
    }

    interface Callback : Plugin {
        fun onAccountProviderConfirmed(accountProvider: AccountProvider)
    }

    /**
     * Built at construction, so every composition of View shares this presenter. forEach accepts
     * zero or several plugins; with none, a confirmation does nothing.
     */
    private val presenter = ChooseAccountProviderPresenter(authenticationService) { provider ->
        plugins<Callback>().forEach { it.onAccountProviderConfirmed(provider) }
    }

    @Composable
    override fun View(modifier: Modifier) {
        ChooseAccountProviderView(presenter.present(), modifier)
    }
}
