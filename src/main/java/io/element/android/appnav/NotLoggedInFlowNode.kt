/*
 * Runs the signed-out navigation as a back stack that starts on the account-provider choice and
 * moves to password login once a provider is confirmed. resolve turns each NavTarget into a child
 * node. The choice screen gets a callback plugin that pushes LoginPassword with the provider's
 * URL. The login screen gets a presenter built from that URL and the shared authentication
 * service. The back stack is kept in the build context's saved-state map, which is why every
 * NavTarget is Parcelable.
 */
package io.element.android.appnav

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordNode
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordPresenter
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.auth.MatrixAuthenticationService
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The screens shown while no session is signed in: the homeserver, then the password login.
 */
class NotLoggedInFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val authenticationService: MatrixAuthenticationService,
) : BaseFlowNode<NotLoggedInFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = NavTarget.ChooseAccountProvider,
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Holds the authentication service, so a caller builds the node from only a build context and
     * plugins. Each call makes a new node.
     */
    class MetroFactory(private val authenticationService: MatrixAuthenticationService) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = NotLoggedInFlowNode(buildContext, plugins, authenticationService)
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object ChooseAccountProvider : NavTarget

        /**
         * Carries the homeserver URL as plain text in the saved back stack, and the login
         * presenter is built from it. Restoring the stack therefore restores the chosen server
         * too.
         */
        @Parcelize
        data class LoginPassword(val homeserverUrl: String) : NavTarget
    }

    /**
     * Runs for each back stack element. Each time the choice screen is resolved, a fresh callback
     * object is made that captures this node's back stack.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.ChooseAccountProvider -> {
            val callback = object : ChooseAccountProviderNode.Callback {
                override fun onAccountProviderConfirmed(accountProvider: AccountProvider) {
                    // Called after a request, from the screen's coroutine: the back stack moves on
                    // the node's own scope, where its children are kept in step with it.
                    lifecycleScope.launch { backstack.push(NavTarget.LoginPassword(accountProvider.url)) }
                }
            }
            // The callback is passed as a plugin of the child node; it is the only plugin that
            // node gets here.
            createNode<ChooseAccountProviderNode>(buildContext, plugins = listOf(callback))
        }
        is NavTarget.LoginPassword -> LoginPasswordNode(
            buildContext = buildContext,
            plugins = emptyList(),
            presenter = LoginPasswordPresenter(navTarget.homeserverUrl, authenticationService),
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
