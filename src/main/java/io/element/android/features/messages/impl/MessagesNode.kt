/*
 * Creates one MessagesPresenter at construction from its single Inputs plugin, then draws
 * MessagesView from that presenter's state on each composition. The room's playback coordinator
 * and room id are provided to everything below as composition locals. Taps on a user or on the
 * room details go out through the Callback and RoomDetailsCallback plugins. Each of these must be
 * supplied exactly once, because single() throws otherwise.
 */
package io.element.android.features.messages.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.features.messages.impl.mediaplayback.LocalRoomId
import io.element.android.features.messages.impl.mediaplayback.LocalRoomMediaPlaybackCoordinator
import io.element.android.features.messages.impl.mediaplayback.RoomMediaPlaybackCoordinator
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.Timeline

/** A room's timeline and composer, or one of its threads. */
class MessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val playbackCoordinator: RoomMediaPlaybackCoordinator,
    presenterFactory: (MessagesNavigator, Timeline.Mode, EventId?) -> MessagesPresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * Holds the node's two injected dependencies, so a node can be built from a build context and
     * plugins alone.
     */
    class MetroFactory(
        private val playbackCoordinator: RoomMediaPlaybackCoordinator,
        private val presenterFactory: (MessagesNavigator, Timeline.Mode, EventId?) -> MessagesPresenter,
    ) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = MessagesNode(buildContext, plugins, playbackCoordinator, presenterFactory)
    }

    /** Where the screen leads, which timeline it shows and the event it opens at. */
    data class Inputs(
        val navigator: MessagesNavigator,
        val timelineMode: Timeline.Mode,
        val focusedEventId: EventId?,
        val onShareLocation: () -> Unit,
    ) : Plugin

    /**
     * single() throws when the node has no Inputs plugin or more than one, so every creator must
     * pass exactly one.
     */
    private val inputs = plugins<Inputs>().single()
    /**
     * The presenter is created once, so the navigator, timeline mode and focused event are fixed
     * for the node's life; showing a different thread needs a new node.
     */
    private val presenter = presenterFactory(inputs.navigator, inputs.timelineMode, inputs.focusedEventId)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // The room's video notes play through the session's player.
        CompositionLocalProvider(LocalRoomMediaPlaybackCoordinator provides playbackCoordinator, LocalRoomId provides state.roomId) {
            // The plugin is looked up on every composition; single() throws if none or several
            // were supplied.
            val callback = plugins<MessagesFlowNode.Callback>().single()
            MessagesView(
                state = state,
                onShareLocationClick = inputs.onShareLocation,
                onUserClick = callback::navigateToUserProfile,
                onRoomDetailsClick = plugins<MessagesFlowNode.RoomDetailsCallback>().single()::navigateToRoomDetails,
                modifier = modifier,
            )
        }
    }
}
