package io.element.android.features.messages.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.Timeline

/** A room's timeline and composer, or one of its threads. */
class MessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: (MessagesNavigator, Timeline.Mode, EventId?) -> MessagesPresenter,
) : Node(buildContext, plugins = plugins) {
    class MetroFactory(private val presenterFactory: (MessagesNavigator, Timeline.Mode, EventId?) -> MessagesPresenter) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = MessagesNode(buildContext, plugins, presenterFactory)
    }

    /** Where the screen leads, which timeline it shows and the event it opens at. */
    data class Inputs(
        val navigator: MessagesNavigator,
        val timelineMode: Timeline.Mode,
        val focusedEventId: EventId?,
        val onShareLocation: () -> Unit,
    ) : Plugin

    private val inputs = plugins<Inputs>().single()
    private val presenter = presenterFactory(inputs.navigator, inputs.timelineMode, inputs.focusedEventId)

    @Composable
    override fun View(modifier: Modifier) {
        MessagesView(state = presenter.present(), onShareLocationClick = inputs.onShareLocation, modifier = modifier)
    }
}
