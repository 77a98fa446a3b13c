/*
 * Holds two SelectedUser samples that differ in the Boolean passed second, true in one and false
 * in the other, and both pass a no-op callback. selectedUserPreview wraps the first sample in
 * ElementPreview.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.preview.ElementPreview

// Shared composable lambdas used by the SelectedUser previews.
internal object `ComposableSingletons$SelectedUserKt` {
    /**
     * Only displayName is overridden here, so every other aMatrixUser parameter keeps its default.
     */
    internal val selectedUserRemovable: @Composable () -> Unit = {
        SelectedUser(
            aMatrixUser(
                displayName = "John Doe",
            ),
            true,
            {},
        )
    }

    /**
     * Reuses selectedUserRemovable as the preview content.
     */
    internal val selectedUserPreview: @Composable () -> Unit = {
        ElementPreview(content = selectedUserRemovable)
    }

    /**
     * aMatrixUser is called with no arguments, so all of its fields keep their defaults.
     */
    internal val selectedUserNotRemovable: @Composable () -> Unit = {
        SelectedUser(
            aMatrixUser(),
            false,
            {},
        )
    }
}
