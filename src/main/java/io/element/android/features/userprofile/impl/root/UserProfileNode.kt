/*
 * Hosts the user profile screen. The presenter is created once, at construction, from the Inputs
 * plugin's user id. The view's back, open-DM and call actions are routed to navigateUp and to the
 * Callback plugin.
 */
package io.element.android.features.userprofile.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId

/** Another user's profile, opened from a room, room details, contacts or search. */
class UserProfileNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: UserProfilePresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    /**
     * Exactly one Inputs plugin must be supplied; single throws otherwise, which fails node
     * construction.
     */
    data class Inputs(val userId: UserId) : Plugin

    interface Callback : Plugin {
        fun openRoom(roomId: RoomId)
    }

    private val presenter = presenterFactory.create(plugins<Inputs>().single().userId)

    @Composable
    override fun View(modifier: Modifier) {
        // Looked up on each composition; like Inputs, exactly one Callback must be present.
        val callback = plugins<Callback>().single()
        // Starting a call and opening the direct chat both go to openRoom with the room id.
        UserProfileView(presenter.present(), onBackClick = ::navigateUp, onOpenDm = callback::openRoom, onStartCall = callback::openRoom, modifier = modifier)
    }
}
