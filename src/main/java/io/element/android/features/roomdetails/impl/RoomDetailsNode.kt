/*
 * Binds the details presenter to its view and turns the view's clicks, and the left-room state,
 * into calls on the one Callback plugin that RoomDetailsFlowNode supplies. Back goes to
 * navigateUp.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.libraries.matrix.api.core.UserId

class RoomDetailsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: RoomDetailsPresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * Calls the provider once per node, so each node holds its own presenter.
     */
    class MetroFactory(private val presenter: () -> RoomDetailsPresenter) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = RoomDetailsNode(buildContext, plugins, presenter())
    }

    interface Callback : Plugin {
        fun openEdit()
        fun openSecurityAndPrivacy()
        fun openUserProfile(userId: UserId)
        fun onRoomLeft()
    }

    @Composable
    override fun View(modifier: Modifier) {
        val callback = plugins<Callback>().single()
        val state = presenter.present()
        // Keyed on hasLeft, so it runs again only when that value changes. The first run, with
        // false, does nothing, and onRoomLeft fires once the leave succeeds.
        LaunchedEffect(state.hasLeft) { if (state.hasLeft) callback.onRoomLeft() }
        RoomDetailsView(
            state = state,
            onBackClick = ::navigateUp,
            onEditClick = callback::openEdit,
            onSecurityAndPrivacyClick = callback::openSecurityAndPrivacy,
            onMemberClick = callback::openUserProfile,
            modifier = modifier,
        )
    }
}
