/*
 * Turns plain text into an annotated string in which each web address is an underlined link, then
 * shows it with the design-system Text. Links are found with a regular expression and attached as
 * URL annotations, which Compose opens itself on tap.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Matches http or https followed by every character up to the next whitespace, so trailing
 * punctuation becomes part of the link.
 */
private val urlRegex = Regex("""https?://[^\s]+""")

/**
 * A text whose web addresses open in the browser when tapped.
 */
@Composable
fun ClickableLinkText(
    text: String,
    interactionSource: MutableInteractionSource,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    color: Color = Color.Unspecified,
) {
    Text(text = text.withLinks(), modifier = modifier, style = style, color = color)
}

private fun String.withLinks(): AnnotatedString = buildAnnotatedString {
    var last = 0
    for (match in urlRegex.findAll(this@withLinks)) {
        append(this@withLinks.substring(last, match.range.first))
        pushLink(LinkAnnotation.Url(match.value, TextLinkStyles(SpanStyle(textDecoration = TextDecoration.Underline))))
        append(match.value)
        pop()
        last = match.range.last + 1
    }
    append(this@withLinks.substring(last))
}
