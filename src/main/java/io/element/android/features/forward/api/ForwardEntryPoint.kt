package io.element.android.features.forward.api

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.Timeline

/** The screen that forwards a message to other rooms. */
interface ForwardEntryPoint {
    /** The message, in the timeline that holds it. */
    data class Params(val eventId: EventId, val timelineProvider: () -> Timeline)

    interface Callback : Plugin {
        /** The message went to the rooms picked, or the user went back. */
        fun onDone()
    }

    fun createNode(parentNode: Node, buildContext: BuildContext, params: Params, callback: Callback): Node
}
