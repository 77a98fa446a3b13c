package io.element.android.libraries.designsystem.preview

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Surface

/** A preview in the light and in the dark theme. */
@Preview(name = "Day", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Night", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewsDayNight

/** Draws [content] on the theme's canvas. */
@Composable
fun ElementPreview(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit,
) {
    ElementTheme(darkTheme = darkTheme) {
        Surface { content() }
    }
}

/** Draws [content] once in the light theme, then once in the dark theme. */
@Composable
fun ElementThemedPreview(content: @Composable () -> Unit) {
    androidx.compose.foundation.layout.Column {
        ElementPreview(darkTheme = false, content = content)
        ElementPreview(darkTheme = true, content = content)
    }
}
