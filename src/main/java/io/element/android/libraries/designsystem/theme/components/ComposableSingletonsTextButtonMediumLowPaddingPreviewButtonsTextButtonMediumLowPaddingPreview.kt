package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextButtonMediumLowPaddingPreviewButtonsTextButtonMediumLowPaddingPreviewKt {
    /**
     * Initialised once with the object and then shared by every caller.
     */
    val `lambda-1513492408`: @Composable () -> Unit =
        @Composable {
            TextButtonMediumLowPaddingPreview()
        }
}
