/*
 * Wraps the Material 3 text fields so screens reach them through one place. FilledTextField passes
 * a TextFieldState, placeholder, line limits and colors straight to the filled TextField.
 * TextField takes a plain String with a change callback and draws the outlined variant, turning
 * label and placeholder strings into Text only when they are non-null, so a null leaves that slot
 * empty. Two previews render the content in ElementPreview, on the light theme and on the dark
 * one.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import io.element.android.libraries.designsystem.preview.ElementPreview

/**
 * A filled text field over a [TextFieldState].
 */
@Composable
fun FilledTextField(
    state: TextFieldState,
    modifier: Modifier = Modifier,
    placeholder: @Composable (() -> Unit)? = null,
    lineLimits: TextFieldLineLimits = TextFieldLineLimits.Default,
    colors: TextFieldColors = TextFieldDefaults.colors(),
) {
    // The state object owns the text, so edits land in it directly with no callback, and the
    // caller reads the text back from state.
    androidx.compose.material3.TextField(
        state = state,
        modifier = modifier,
        placeholder = placeholder,
        lineLimits = lineLimits,
        colors = colors,
    )
}

/**
 * maxLines follows singleLine by default: true gives 1 and false gives Int.MAX_VALUE, so a
 * multi-line field grows with its text.
 */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
) {
    // The field keeps no text of its own and shows whatever value is passed, so onValueChange must
    // feed the new String back into value or typed characters will not appear.
    androidx.compose.material3.OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it) } },
        singleLine = singleLine,
        maxLines = maxLines,
    )
}

@Preview(group = "TextFields")
@Composable
internal fun TextFieldsLightPreview() = ElementPreview(content = ComposableSingletonsTextFieldKt.contentToPreviewLight)

/**
 * Sets darkTheme = true so the theme's dark palette applies.
 */
@Preview(group = "TextFields")
@Composable
internal fun TextFieldsDarkPreview() = ElementPreview(darkTheme = true, content = ComposableSingletonsTextFieldKt.contentToPreviewDark)
