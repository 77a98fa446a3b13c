package io.element.android.setka

import com.bumble.appyx.core.node.Node
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.MessagesFlowNode_AssistedFactory
import io.element.android.features.messages.impl.MessagesNode
import io.element.android.features.messages.impl.MessagesNode_AssistedFactory
import io.element.android.features.messages.impl.MessagesPresenter
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.api.room.JoinedRoom
import kotlin.reflect.KClass

/**
 * The graph of one joined room (room scope), under its session's graph: the room's node factories
 * beside the session's.
 */
class RoomGraph(sessionGraph: SessionGraph, val room: JoinedRoom) : NodeFactoriesBindings {
    private val nodeFactories: Map<KClass<out Node>, AssistedNodeFactory<*>> = sessionGraph.nodeFactories() + mapOf(
        MessagesFlowNode::class to MessagesFlowNode_AssistedFactory.Impl.create(MessagesFlowNode.MetroFactory())(),
        MessagesNode::class to MessagesNode_AssistedFactory.Impl.create(
            MessagesNode.MetroFactory { navigator, timelineMode, focusedEventId ->
                MessagesPresenter(
                    matrixClient = sessionGraph.matrixClient,
                    room = room,
                    navigator = navigator,
                    timelineMode = timelineMode,
                    focusedEventId = focusedEventId,
                    sessionCoroutineScope = sessionGraph.sessionCoroutineScope,
                    composerPresenter = MessageComposerPresenter(room, timelineMode),
                )
            },
        )(),
    )

    override fun nodeFactories() = nodeFactories
}
