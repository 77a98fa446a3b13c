package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Consumes all available scroll deltas while the user is dragging the ring scrub handle, so the timeline
 * does not scroll during scrubbing.
 */
internal class BlockScrollWhileScrubbingConnection(
    private val ringScrubbingState: MutableState<Boolean>,
) : NestedScrollConnection {
    /**
     * While scrubbing, every delta is consumed before children see it. Otherwise Offset.Zero
     * passes everything through.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        if (ringScrubbingState.value) available else Offset.Zero

    /**
     * Leftover deltas are also consumed so that parents cannot scroll during a scrub.
     */
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset =
        if (ringScrubbingState.value) available else Offset.Zero
}
