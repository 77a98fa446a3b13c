package io.element.android.libraries.matrix.ui.components

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.preview.ElementPreview

// Shared composable lambdas used by the SelectedUser previews.
internal object `ComposableSingletons$SelectedUserKt` {
    /**
     * Named user with the flag set to true.
     */
    internal val `lambda$1848055827`: @Composable () -> Unit = {
        SelectedUser(
            aMatrixUser(
                displayName = "John Doe",
            ),
            true,
            {},
        )
    }

    /**
     * Reuses lambda$1848055827 as the preview content.
     */
    internal val `lambda$_1954749225`: @Composable () -> Unit = {
        ElementPreview(content = `lambda$1848055827`)
    }

    /**
     * Default user with the flag set to false.
     */
    internal val `lambda$_277830784`: @Composable () -> Unit = {
        SelectedUser(
            aMatrixUser(),
            false,
            {},
        )
    }
}
