/*
 * Formats one string resource into another and styles the first place the inserted text appears.
 */
package io.element.android.libraries.designsystem.text

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

/**
 * The text of [fullTextRes] (a string with one `%1$s`) holding the text of [coloredTextRes],
 * which is drawn in [color], underlined and bold as asked.
 */
@Composable
fun buildAnnotatedStringWithStyledPart(
    @StringRes fullTextRes: Int,
    @StringRes coloredTextRes: Int,
    color: Color,
    underline: Boolean = true,
    bold: Boolean = false,
): AnnotatedString {
    val coloredPart = stringResource(coloredTextRes)
    val fullText = stringResource(fullTextRes, coloredPart)
    // indexOf finds the first match, so if the template already contains the same words before the
    // placeholder, those earlier words are styled instead. For example, "Read %1$s" with "terms"
    // gives "Read terms", with start 5 and a styled range of 5 to 10.
    val start = fullText.indexOf(coloredPart)
    return buildAnnotatedString {
        append(fullText)
        // When the inserted text cannot be found, for example because the template has no
        // placeholder, start is -1 and the text is returned unstyled.
        if (start >= 0) {
            addStyle(
                SpanStyle(
                    color = color,
                    textDecoration = if (underline) TextDecoration.Underline else null,
                    fontWeight = if (bold) FontWeight.Bold else null,
                ),
                start = start,
                end = start + coloredPart.length,
            )
        }
    }
}
