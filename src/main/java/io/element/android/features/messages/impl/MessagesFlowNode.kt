/*
 * Runs a back stack of room screens that starts at the room's timeline. resolve turns each
 * NavTarget pushed on the stack into a child node, and the child screens pop themselves when they
 * are done. The node is itself the MessagesNavigator handed to the timeline, so the timeline's
 * navigation requests become pushes (thread, forward, view source) or are passed out to the
 * Callback plugin. Inputs is optional, but resolving Messages or Thread calls single() on the
 * Callback and RoomDetailsCallback plugins, which throws unless exactly one of each was supplied.
 * View wraps the stack in a slide transition sized to the node's own bounds.
 */
package io.element.android.features.messages.impl

import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.CommonStrings
import org.json.JSONObject
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.transitionhandler.rememberBackstackSlider
import io.element.android.features.forward.api.ForwardEntryPoint
import io.element.android.features.location.impl.send.SendLocationNode
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.TimelineItemDebugInfo
import kotlinx.collections.immutable.ImmutableList
import kotlinx.parcelize.Parcelize

/** The screens of a room's messages: the timeline with its composer first, then its threads. */
class MessagesFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val forwardEntryPoint: ForwardEntryPoint,
    private val timelineProvider: () -> Timeline,
) : BaseFlowNode<MessagesFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Messages, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
), MessagesNavigator {
    /**
     * Bundles the two dependencies, so a node can be built from a build context and plugins alone.
     */
    class MetroFactory(private val forwardEntryPoint: ForwardEntryPoint, private val timelineProvider: () -> Timeline) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = MessagesFlowNode(buildContext, plugins, forwardEntryPoint, timelineProvider)
    }

    /** The event the room opens at, or the thread it opens in. */
    data class Inputs(val focusedEventId: EventId?, val threadRootId: ThreadId?) : Plugin

    /** What leads out of the room. */
    interface Callback : Plugin {
        fun navigateToRoom(roomId: RoomId, eventId: EventId?)

        fun navigateToUserProfile(userId: UserId)
    }

    /** Opens the room's details, from its top bar. */
    fun interface RoomDetailsCallback : Plugin {
        fun navigateToRoomDetails()
    }

    /**
     * Targets are Parcelable because the back stack is kept in the build context's saved state
     * map.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Messages : NavTarget

        @Parcelize
        data class Thread(val threadRootId: ThreadId, val focusedEventId: EventId?) : NavTarget

        @Parcelize
        data class Forward(val eventId: EventId) : NavTarget

        @Parcelize
        data object SendLocation : NavTarget

        /** An event's source, as the server sent it. */
        @Parcelize
        data class ViewSource(val json: String) : NavTarget
    }

    /**
     * singleOrNull gives null when no Inputs plugin is supplied, and also when more than one is;
     * the room then opens at its latest events with no thread.
     */
    private val inputs = plugins<Inputs>().singleOrNull()

    override fun onBuilt() {
        super.onBuilt()
        // A thread named in the inputs is pushed over Messages as soon as the node is built, so
        // going back from the thread lands on the room's timeline.
        inputs?.threadRootId?.let { backstack.push(NavTarget.Thread(it, inputs.focusedEventId)) }
    }

    /**
     * The back stack calls this for each target it shows. Messages and Thread both build a
     * MessagesNode and differ only in navigator, timeline mode and focused event.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // The focused event goes to the room only when no thread is given. For example, Inputs(E,
        // T) opens the room at its latest events and thread T at E, while Inputs(E, null) opens
        // the room at E.
        NavTarget.Messages -> createNode<MessagesNode>(
            buildContext,
            plugins = listOf(
                MessagesNode.Inputs(this, Timeline.Mode.Live, inputs?.focusedEventId.takeIf { inputs?.threadRootId == null }, ::shareLocation),
                plugins<Callback>().single(),
                plugins<RoomDetailsCallback>().single(),
            ),
        )
        is NavTarget.Thread -> createNode<MessagesNode>(
            buildContext,
            plugins = listOf(
                MessagesNode.Inputs(
                    // A thread closes back to its room.
                    object : MessagesNavigator by this {
                        // Only close is overridden, so closing a thread pops just the thread while
                        // every other navigator call still goes to this flow node.
                        override fun close() {
                            backstack.pop()
                        }
                    },
                    Timeline.Mode.Thread(navTarget.threadRootId),
                    navTarget.focusedEventId,
                    ::shareLocation,
                ),
                plugins<Callback>().single(),
                plugins<RoomDetailsCallback>().single(),
            ),
        )
        is NavTarget.Forward -> forwardEntryPoint.createNode(
            parentNode = this,
            buildContext = buildContext,
            params = ForwardEntryPoint.Params(navTarget.eventId, timelineProvider),
            callback = object : ForwardEntryPoint.Callback {
                override fun onDone() {
                    // Finishing a forward pops back to whichever screen pushed it.
                    backstack.pop()
                }
            },
        )
        // Pushed by shareLocation; its callback pops the stack when the location screen is done.
        NavTarget.SendLocation -> createNode<SendLocationNode>(
            buildContext,
            plugins = listOf(
                object : SendLocationNode.Callback {
                    override fun onDone() {
                        backstack.pop()
                    }
                },
            ),
        )
        is NavTarget.ViewSource -> node(buildContext) { modifier ->
            PreferencePage(title = stringResource(CommonStrings.action_view_source), onBackClick = { backstack.pop() }, modifier = modifier) {
                // Shows the JSON exactly as it was pretty-printed when the target was pushed.
                Text(navTarget.json, modifier = Modifier.padding(16.dp))
            }
        }
    }

    /**
     * Handed as onShareLocation to both the room and thread screens, so the location screen opens
     * on top of whichever one is showing.
     */
    private fun shareLocation() {
        backstack.push(NavTarget.SendLocation)
    }

    /**
     * Leaves the whole flow, not just the top screen; threads override this to pop instead.
     */
    override fun close() {
        navigateUp()
    }

    override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) {
        // The room change is handed to every Callback plugin; the server names are not passed on.
        plugins<Callback>().forEach { it.navigateToRoom(roomId, eventId) }
    }

    /**
     * OpenThread passes a null focused event, so a thread opened from the timeline starts at its
     * latest events.
     */
    override fun navigateToThread(threadRootId: ThreadId, focusedEventId: EventId?) {
        backstack.push(NavTarget.Thread(threadRootId, focusedEventId))
    }

    override fun forwardEvent(eventId: EventId) {
        backstack.push(NavTarget.Forward(eventId))
    }

    // No screen of the first commit previews attachments (the composer sends what is picked),
    // reports a message or edits a poll.
    override fun navigateToPreviewAttachments(attachments: ImmutableList<Attachment>, inReplyToEventId: EventId?) = Unit

    override fun navigateToEventDebugInfo(eventId: EventId?, debugInfo: TimelineItemDebugInfo) {
        // Nothing opens when the debug info has no original JSON. JSONObject re-parses the text
        // and toString(2) indents it by two spaces; text that is not a JSON object makes
        // JSONObject throw.
        debugInfo.originalJson?.let { backstack.push(NavTarget.ViewSource(JSONObject(it).toString(2))) }
    }

    override fun navigateToReportMessage(eventId: EventId, senderId: UserId) = Unit

    override fun navigateToEditPoll(eventId: EventId) = Unit

    /** The screens slide in and out, with the spring of [BackstackSliderSpec]. */
    @Composable
    override fun View(modifier: Modifier) {
        // Holds the measured size of the container, which is IntSize.Zero until the first layout
        // pass.
        val transitionBounds = remember { mutableStateOf(IntSize.Zero) }
        val density = LocalDensity.current.density
        // Density is read once, when the value is first remembered. The bounds are passed in as
        // state, so later size changes still reach the transition parameters.
        val transitionParams = remember { derivedStateOf(BackstackTransitionParams(density, transitionBounds)) }
        // The slide's animation spec is built by BackstackSliderSpec for each transition.
        val transitionHandler = rememberBackstackSlider<NavTarget>(transitionSpec = { BackstackSliderSpec(this) })
        val content = remember { ChildrenContent(this) }
        // Each size change of the Box is written into transitionBounds through
        // BackstackBoundsUpdater.
        Box(modifier.fillMaxSize().onSizeChanged(BackstackBoundsUpdater(transitionBounds))) {
            // The trailing () calls the built transition content immediately, inside this Box.
            ChildrenTransitionContent({ content(this) }, transitionHandler, backstack, transitionParams)()
        }
    }
}
