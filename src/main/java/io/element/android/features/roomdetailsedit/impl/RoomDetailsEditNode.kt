/*
 * Shows the edit screen for the presenter's state on each composition. Finishing goes to
 * navigateUp. The security and privacy button calls the node's RoomDetailsEditEntryPoint.Callback
 * plugin, found with single(), so exactly one must be present.
 */
package io.element.android.features.roomdetailsedit.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.features.roomdetailsedit.api.RoomDetailsEditEntryPoint

class RoomDetailsEditNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: RoomDetailsEditPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        RoomDetailsEditView(
            state = presenter.present(),
            onDone = ::navigateUp,
            onSecurityAndPrivacyClick = plugins<RoomDetailsEditEntryPoint.Callback>().single()::navigateToSecurityAndPrivacy,
            modifier = modifier,
        )
    }
}
