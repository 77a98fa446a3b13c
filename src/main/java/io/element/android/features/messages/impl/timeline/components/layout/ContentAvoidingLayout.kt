package io.element.android.features.messages.impl.timeline.components.layout

import android.text.Layout

/** Where the last line of a text ends, so that the time stamp can sit beside it. */
data class ContentAvoidingLayoutData(
    val contentWidth: Int = 0,
    val contentHeight: Int = 0,
    val nonOverlappingContentWidth: Int = contentWidth,
    val nonOverlappingContentHeight: Int = contentHeight,
)

object ContentAvoidingLayout {
    /** Reads, from a laid out text, the width of its last line and the size of the whole. */
    fun measureLegacyLastTextLine(onContentLayoutChange: (ContentAvoidingLayoutData) -> Unit): (Layout) -> Unit = { layout ->
        val lastLine = layout.lineCount - 1
        onContentLayoutChange(
            ContentAvoidingLayoutData(
                contentWidth = layout.width,
                contentHeight = layout.height,
                nonOverlappingContentWidth = if (lastLine >= 0) layout.getLineWidth(lastLine).toInt() else 0,
                nonOverlappingContentHeight = if (lastLine >= 0) layout.getLineTop(lastLine) else 0,
            ),
        )
    }
}
