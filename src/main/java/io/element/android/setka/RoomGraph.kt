/*
 * Builds the dependency graph for one joined room on top of a session's graph: the map of node
 * factories starts with every entry from `sessionGraph.nodeFactories()` and adds the nodes whose
 * presenters need this `room`. Both the media sender factory and the map are built once, in
 * declaration order, when the graph is constructed. Callers only reach them through
 * `nodeFactories()`, looking a node up by its `KClass`. Presenters are built inside lambdas rather
 * than here, so each is created when its node's factory asks for one. All those presenters then
 * share the room, the media sender factory and the session's services.
 */
package io.element.android.setka

import io.element.android.features.roomdetails.impl.RoomDetailsFlowNode
import io.element.android.features.roomdetails.impl.RoomDetailsFlowNode_AssistedFactory
import io.element.android.features.roomdetails.impl.RoomDetailsNode
import io.element.android.features.roomdetails.impl.RoomDetailsNode_AssistedFactory
import io.element.android.features.roomdetails.impl.RoomDetailsPresenter
import io.element.android.features.roomdetailsedit.impl.ChannelMetadataRepository
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint
import io.element.android.features.roomdetailsedit.impl.RoomDetailsEditNode
import io.element.android.features.roomdetailsedit.impl.RoomDetailsEditPresenter
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyNode
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyPresenter
import io.element.android.libraries.mediapickers.api.PickerProvider
import com.bumble.appyx.core.node.Node
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.MessagesFlowNode_AssistedFactory
import io.element.android.features.messages.impl.MessagesNode
import io.element.android.features.messages.impl.MessagesNode_AssistedFactory
import io.element.android.features.messages.impl.MessagesPresenter
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.features.location.impl.send.SendLocationNode
import io.element.android.features.location.impl.send.SendLocationNode_AssistedFactory
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.mediaupload.impl.DefaultMaxUploadSizeProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.api.room.JoinedRoom
import kotlin.reflect.KClass

/**
 * The graph of one joined room (room scope), under its session's graph: the room's node factories
 * beside the session's.
 */
class RoomGraph(sessionGraph: SessionGraph, val room: JoinedRoom) : NodeFactoriesBindings {
    /**
     * One media sender factory per room graph, captured by the `MessagesNode` lambda below, so
     * every composer presenter built for this room shares it. Its lite media gate and transfer
     * queue are the same instances the session graph also hands to its media loader and lite
     * coordinator. Its pre-processor and optimization config provider, though, are new per room,
     * unlike the profile ones the session keeps. It must be declared before `nodeFactories`,
     * because property initializers run in text order.
     */
    private val mediaSenderFactory = DefaultMediaSenderFactory(
        preProcessor = DefaultMediaPreProcessor(sessionGraph.appGraph.context, DefaultMaxUploadSizeProvider(sessionGraph.matrixClient)),
        room = room,
        mediaOptimizationConfigProvider = DefaultMediaOptimizationConfigProvider(sessionGraph.appPreferencesStore),
        setkaLiteMediaGate = sessionGraph.setkaLiteMediaGate,
        setkaTransferQueue = sessionGraph.setkaTransferQueue,
    )

    /**
     * Kotlin's map `+` keeps the right-hand entry when a key repeats, so any class listed here
     * overrides the session's (and through it the app's) factory for that class. In each
     * `Impl.create(...)()` entry, the trailing `()` invokes what `create` returns to get the
     * factory stored in the map. `room.liveTimeline` is passed as a lambda, so it is read when the
     * flow node's factory calls it, not while this map is built.
     */
    private val nodeFactories: Map<KClass<out Node>, AssistedNodeFactory<*>> = sessionGraph.nodeFactories() + mapOf(
        MessagesFlowNode::class to MessagesFlowNode_AssistedFactory.Impl.create(
            MessagesFlowNode.MetroFactory(sessionGraph.forwardEntryPoint) { room.liveTimeline },
        )(),
        RoomDetailsFlowNode::class to RoomDetailsFlowNode_AssistedFactory.Impl.create(RoomDetailsFlowNode.MetroFactory(DefaultRoomDetailsEditEntryPoint()))(),
        RoomDetailsNode::class to RoomDetailsNode_AssistedFactory.Impl.create(
            RoomDetailsNode.MetroFactory {
                // Built inside the lambda, so each invocation of the provider yields a new
                // presenter over the same room, client and preference store.
                RoomDetailsPresenter(sessionGraph.matrixClient, room, sessionGraph.matrixClient.notificationSettingsService, sessionGraph.appPreferencesStore)
            },
        )(),
        RoomDetailsEditNode::class to AssistedNodeFactory { buildContext, plugins ->
            val presenter = RoomDetailsEditPresenter(
                sessionGraph.appGraph.context, room, sessionGraph.matrixClient, ChannelMetadataRepository(sessionGraph.matrixClient), PickerProvider(sessionGraph.appGraph.context),
            )
            // Each build of this node gets a new presenter, with its own
            // `ChannelMetadataRepository` and `PickerProvider`. Only the room, client and context
            // are shared.
            RoomDetailsEditNode(buildContext, plugins, presenter)
        },
        SecurityAndPrivacyNode::class to AssistedNodeFactory { buildContext, plugins ->
            SecurityAndPrivacyNode(buildContext, plugins, SecurityAndPrivacyPresenter(sessionGraph.matrixClient, room))
        },
        SendLocationNode::class to SendLocationNode_AssistedFactory.Impl.create(SendLocationNode.MetroFactory(room))(),
        MessagesNode::class to MessagesNode_AssistedFactory.Impl.create(
            MessagesNode.MetroFactory(sessionGraph.roomMediaPlaybackCoordinator) { navigator, timelineMode, focusedEventId ->
                MessagesPresenter(
                    matrixClient = sessionGraph.matrixClient,
                    room = room,
                    navigator = navigator,
                    timelineMode = timelineMode,
                    focusedEventId = focusedEventId,
                    sessionCoroutineScope = sessionGraph.sessionCoroutineScope,
                    composerPresenter = MessageComposerPresenter(
                        room = room,
                        timelineMode = timelineMode,
                        context = sessionGraph.appGraph.context,
                        draftService = sessionGraph.composerDraftService,
                        mediaSenderFactory = mediaSenderFactory,
                        sessionCoroutineScope = sessionGraph.sessionCoroutineScope,
                        sendTypingNotificationsFlow = sessionGraph.appPreferencesStore.getSendTypingNotificationsFlow(),
                        setkaService = sessionGraph.setkaStickerService,
                        snackbarDispatcher = sessionGraph.snackbarDispatcher,
                        externalIntentLauncher = sessionGraph.externalIntentLauncher,
                        paymentCoordinator = sessionGraph.setkaPlusPaymentCoordinator,
                        sharedPackLinks = sessionGraph.setkaSharedPackLinks,
                    ),
                    mediaLoader = sessionGraph.matrixMediaLoader,
                    preparedVideoNotes = sessionGraph.preparedVideoNotes,
                    wallpaperFlow = sessionGraph.appPreferencesStore.getRoomWallpaperFlow(room.roomId),
                    mediaPreviewFlow = sessionGraph.appPreferencesStore.getTimelineMediaPreviewFlow(),
                    viewSourceEnabledFlow = sessionGraph.appPreferencesStore.getViewSourceEnabledFlow(),
                )
            },
        )(),
    )

    /**
     * Returns the same map built at construction; nothing rebuilds it, so a later change to the
     * session's factories is not reflected here.
     */
    override fun nodeFactories() = nodeFactories
}
