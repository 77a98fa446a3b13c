/*
 * Hosts the profile editor. The node builds its presenter with itself as the navigator and
 * forwards the three open requests to the single Callback plugin the parent supplies. Closing
 * navigates up, and so does a successful save.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins

class EditUserProfileNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: (EditUserProfileNavigator) -> EditUserProfilePresenter,
) : Node(buildContext, plugins = plugins), EditUserProfileNavigator {
    class MetroFactory(private val presenterFactory: (EditUserProfileNavigator) -> EditUserProfilePresenter) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = EditUserProfileNode(buildContext, plugins, presenterFactory)
    }

    interface Callback : Plugin {
        fun onOpenChangeEmail()
        fun onOpenChangePhone()
        fun onOpenProfileCustomization()
    }

    /**
     * The plugin is looked up on every call, and single() throws if the parent attached no
     * Callback or more than one.
     */
    private val callback get() = plugins<Callback>().single()
    private val presenter = presenterFactory(this)

    override fun openChangeEmail() = callback.onOpenChangeEmail()
    override fun openChangePhone() = callback.onOpenChangePhone()
    override fun openProfileCustomization() = callback.onOpenProfileCustomization()
    override fun close() = navigateUp()

    @Composable
    override fun View(modifier: Modifier) {
        // A successful save closes the screen directly through the node, not through an event.
        EditUserProfileView(presenter.present(), onEditProfileSuccess = ::close, modifier = modifier)
    }
}
