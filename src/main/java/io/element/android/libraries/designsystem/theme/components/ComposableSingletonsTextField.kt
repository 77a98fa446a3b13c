package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextFieldKt {
    val `lambda-766900547`: @Composable () -> Unit =
        @Composable {
            ContentToPreview()
        }

    /**
     * Same body as the lambda above, but a separate instance with identical output.
     */
    val `lambda-1449071689`: @Composable () -> Unit =
        @Composable {
            ContentToPreview()
        }
}
