/*
 * Hosts the room details screens on one back stack that starts at the details screen, with the
 * edit or security and privacy screen pushed on top. The details screen's callback turns its
 * requests into pushes, or hands profile opening and leaving to the parent's Callback plugin. The
 * edit screen can push security and privacy too, so going back from there returns to edit.
 * BackstackView draws whatever the stack holds.
 */
package io.element.android.features.roomdetails.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.roomdetailsedit.api.RoomDetailsEditEntryPoint
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.parcelize.Parcelize

/** Room details and the screens they open: editing, security and privacy. */
class RoomDetailsFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val roomDetailsEditEntryPoint: RoomDetailsEditEntryPoint,
) : BaseFlowNode<RoomDetailsFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.RoomDetails, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Holds the edit entry point, so only the build context and plugins change from one node to
     * the next.
     */
    class MetroFactory(private val roomDetailsEditEntryPoint: RoomDetailsEditEntryPoint) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = RoomDetailsFlowNode(buildContext, plugins, roomDetailsEditEntryPoint)
    }

    /**
     * Must be among this node's plugins exactly once. Each forward calls single(), which throws
     * when there is none or more than one, and the lookup happens at call time, not when the node
     * is created.
     */
    interface Callback : Plugin {
        fun openUserProfile(userId: UserId)

        /** The user left the room: its screens close. */
        fun onRoomLeft()
    }

    /**
     * Parcelable so the stack can be saved in, and restored from, the build context's saved state
     * map.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize data object RoomDetails : NavTarget
        @Parcelize data object Edit : NavTarget
        @Parcelize data object SecurityAndPrivacy : NavTarget
    }

    /**
     * Each target builds a fresh node. Only the details screen gets a callback plugin; security
     * and privacy gets none.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.RoomDetails -> createNode<RoomDetailsNode>(buildContext, plugins = listOf(object : RoomDetailsNode.Callback {
            override fun openEdit() = backstack.push(NavTarget.Edit)
            override fun openSecurityAndPrivacy() = backstack.push(NavTarget.SecurityAndPrivacy)
            override fun openUserProfile(userId: UserId) = plugins<Callback>().single().openUserProfile(userId)
            override fun onRoomLeft() = plugins<Callback>().single().onRoomLeft()
        }))
        NavTarget.Edit -> roomDetailsEditEntryPoint.createNode(this, buildContext, object : RoomDetailsEditEntryPoint.Callback {
            override fun navigateToSecurityAndPrivacy() = backstack.push(NavTarget.SecurityAndPrivacy)
        })
        NavTarget.SecurityAndPrivacy -> createNode<SecurityAndPrivacyNode>(buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
