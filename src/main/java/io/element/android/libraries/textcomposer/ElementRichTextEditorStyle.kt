package io.element.android.libraries.textcomposer

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import io.element.android.compound.theme.ElementTheme

/** The style of the text of messages and captions. */
object ElementRichTextEditorStyle {
    @Composable
    fun textStyle(): TextStyle = ElementTheme.typography.fontBodyLgRegular.copy(color = ElementTheme.colors.textPrimary)
}
