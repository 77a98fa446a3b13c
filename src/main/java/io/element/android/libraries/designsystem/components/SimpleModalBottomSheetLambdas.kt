/*
 * Builds sample bottom sheet content and a composable that passes it to SimpleModalBottomSheet
 * with a fixed title and a no-op dismiss handler.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * The ColumnScope receiver lets this lambda be passed as SimpleModalBottomSheet's content, and the
 * text is the first value of a 20-word LoremIpsum.
 */
@Suppress("ktlint:standard:function-naming")
internal val simpleModalBottomSheetSampleContent: @Composable ColumnScope.() -> Unit = {
    Text(
        text = LoremIpsum(20).values
            .first(),
        color = ElementTheme.colors.textSecondary,
        style = ElementTheme.typography.fontBodyMdRegular
    )
}

@Suppress("ktlint:standard:function-naming")
internal val simpleModalBottomSheetSample = @Composable {
    // Dismiss requests are ignored here.
    SimpleModalBottomSheet(
        title = "A title",
        onDismissRequest = {},
        content = simpleModalBottomSheetSampleContent
    )
}
