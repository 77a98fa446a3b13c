/*
 * Opens one room, given by id or alias. The back stack starts on a spinner while the room is
 * resolved and loaded, then becomes the messages screen, from which room details can be pushed.
 * onBuilt reads the Inputs plugin, turns an alias into a room id through the server's room
 * directory, and loads the joined room or else its preview. Only then does it build the room graph
 * and replace the stack root; a failure at any step navigates up instead. The graph is assigned
 * before Messages becomes the root, and RoomDetails is only pushed from Messages, so both targets
 * are resolved after it is set.
 */
package io.element.android.appnav.room.joined

import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.roomdetails.impl.RoomDetailsFlowNode
import io.element.android.libraries.matrix.api.core.UserId
import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.DependencyInjectionGraphOwner
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.matrix.api.MatrixClient
import android.net.Uri
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.core.ThreadId
import org.json.JSONObject
import io.element.android.libraries.matrix.api.room.JoinedRoom
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * A room the user has joined: it is loaded first, then its screens run under the room's graph
 * (made by [roomGraphFactory]), the messages first.
 */
class JoinedRoomFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val matrixClient: MatrixClient,
    private val roomGraphFactory: (JoinedRoom) -> NodeFactoriesBindings,
) : BaseFlowNode<JoinedRoomFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Loading, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    /**
     * Binds the client and the graph factory once, so each node needs only its build context and
     * plugins.
     */
    class MetroFactory(
        private val matrixClient: MatrixClient,
        private val roomGraphFactory: (JoinedRoom) -> NodeFactoriesBindings,
    ) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) =
            JoinedRoomFlowNode(buildContext, plugins, matrixClient, roomGraphFactory)
    }

    /**
     * Must appear exactly once among the node's plugins: onBuilt and the Messages branch read it
     * with single(), which throws on none or several. focusedEventId and threadRootId are only
     * passed on to the messages screen.
     */
    data class Inputs(val roomIdOrAlias: RoomIdOrAlias, val focusedEventId: EventId? = null, val threadRootId: ThreadId? = null) : Plugin

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Loading : NavTarget

        @Parcelize
        data object Messages : NavTarget

        @Parcelize
        data object RoomDetails : NavTarget
    }

    /**
     * Unset until the room has loaded, and reading it earlier throws, as lateinit does. Only
     * onBuilt assigns it, once per successful load.
     */
    override lateinit var graph: NodeFactoriesBindings
        private set

    override fun onBuilt() {
        super.onBuilt()
        // Read outside the coroutine, so a missing or duplicated Inputs throws here in onBuilt
        // rather than inside the launched job.
        val roomIdOrAlias = plugins<Inputs>().single().roomIdOrAlias
        lifecycleScope.launch {
            // An id is used as it is. An alias is resolved with the Matrix directory lookup: the
            // alias is URL-encoded so characters such as '#' and ':' stay inside one path segment,
            // and room_id is read from the JSON reply.
            val roomId = when (roomIdOrAlias) {
                is RoomIdOrAlias.Id -> roomIdOrAlias.roomId
                is RoomIdOrAlias.Alias -> matrixClient
                    .executeAuthenticatedRequest("GET", "/_matrix/client/v3/directory/room/${Uri.encode(roomIdOrAlias.roomAlias.value)}")
                    .getOrNull()
                    ?.let { RoomId(JSONObject(it.decodeToString()).getString("room_id")) }
                    ?: run {
                        // An alias that did not resolve leaves nothing to show, so the flow closes
                        // and the coroutine stops before the graph is touched.
                        navigateUp()
                        return@launch
                    }
            }
            // A room the user is not in opens as its preview (a world-readable channel).
            val room = matrixClient.getJoinedRoom(roomId) ?: matrixClient.previewRoom(roomId).getOrNull() ?: run {
                // Neither a joined room nor a preview is available, so the flow closes with the
                // graph still unset.
                navigateUp()
                return@launch
            }
            // Set before newRoot, so the graph is in place by the time the Messages target is
            // resolved.
            graph = roomGraphFactory(room)
            // newRoot replaces Loading instead of pushing on top of it, so the spinner is not left
            // beneath the messages screen.
            backstack.newRoot(NavTarget.Messages)
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // A plain node built without createNode, so it does not depend on the graph, which is
        // still unset while it shows.
        NavTarget.Loading -> node(buildContext) { modifier ->
            Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        }
        NavTarget.Messages -> {
            val inputs = plugins<Inputs>().single()
            // The plugins join three things: this flow's focus and thread inputs, a callback that
            // pushes RoomDetails, and every MessagesFlowNode.Callback given to this node, passed
            // on unchanged.
            createNode<MessagesFlowNode>(
                buildContext,
                plugins = listOf(
                    MessagesFlowNode.Inputs(inputs.focusedEventId, inputs.threadRootId),
                    MessagesFlowNode.RoomDetailsCallback { backstack.push(NavTarget.RoomDetails) },
                ) + plugins<MessagesFlowNode.Callback>(),
            )
        }
        // openUserProfile forwards to each MessagesFlowNode.Callback plugin in turn. With none
        // attached, the call does nothing.
        NavTarget.RoomDetails -> createNode<RoomDetailsFlowNode>(buildContext, plugins = listOf(object : RoomDetailsFlowNode.Callback {
            override fun openUserProfile(userId: UserId) = plugins<MessagesFlowNode.Callback>().forEach { it.navigateToUserProfile(userId) }

            // Once left, the room's screens close.
            override fun onRoomLeft() = navigateUp()
        }))
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
