/*
 * Provides two Text overloads, one for plain strings and one for AnnotatedString. Both call
 * Material 3's Text with the theme's medium regular body style by default and pass the other
 * settings through unchanged. Two previews show sample content, one in the light theme and one in
 * the dark theme.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview

/**
 * color defaults to Unspecified, so Material takes the colour from the style, and failing that
 * from the current content colour. Text inside Surface or Scaffold therefore picks up their
 * content colour.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = ElementTheme.typography.fontBodyMdRegular,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
) {
    // maxLines defaults to Int.MAX_VALUE, meaning no limit. With the default Clip overflow, a
    // limit such as maxLines = 2 cuts off the text without an ellipsis, so pass
    // TextOverflow.Ellipsis to show one.
    androidx.compose.material3.Text(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        minLines = minLines,
    )
}

@Composable
fun Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = ElementTheme.typography.fontBodyMdRegular,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
) {
    // Span styles inside the AnnotatedString are kept, and a span's colour overrides color for its
    // range.
    androidx.compose.material3.Text(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        minLines = minLines,
    )
}

@Preview(group = "Text")
@Composable
internal fun TextLightPreview() = ElementPreview(content = `ComposableSingletons$TextKt`.contentToPreviewLight)

/**
 * Same preview as the light one, rendered with darkTheme = true from its own sample content.
 */
@Preview(group = "Text")
@Composable
internal fun TextDarkPreview() = ElementPreview(darkTheme = true, content = `ComposableSingletons$TextKt`.contentToPreviewDark)
