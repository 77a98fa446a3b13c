// Stand-in for the rich text editor library of the app's maker (not used here): a read-only
// styled text whose URL spans are links, drawn by a TextView.
package io.element.android.wysiwyg.compose

import android.text.Layout
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.viewinterop.AndroidView
import io.element.android.wysiwyg.link.Link

@Composable
fun EditorStyledText(
    text: CharSequence,
    modifier: Modifier = Modifier,
    onLinkClickedListener: (Link) -> Unit = {},
    onLinkLongClickedListener: (Link) -> Unit = {},
    onTextLayout: (Layout) -> Unit = {},
    style: TextStyle = TextStyle.Default,
    releaseOnDetach: Boolean = true,
) {
    // A tap anywhere on the text opens the first URL span, wherever that span lies, and
    // releaseOnDetach is ignored.
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update = { view ->
            view.text = text
            view.textSize = style.fontSize.value
            view.setTextColor(style.color.toArgb())
            val link = (text as? Spanned)?.getSpans(0, text.length, URLSpan::class.java)?.firstOrNull()?.url
            view.setOnClickListener { link?.let { onLinkClickedListener(Link(it)) } }
            view.setOnLongClickListener { link?.let { onLinkLongClickedListener(Link(it)) }; link != null }
            view.post { view.layout?.let(onTextLayout) }
        },
    )
}
