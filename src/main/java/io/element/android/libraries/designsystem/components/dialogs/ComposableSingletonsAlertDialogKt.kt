package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.DialogPreview

internal object `ComposableSingletons$AlertDialogKt` {
    internal val `lambda$1475091947`: @Composable () -> Unit = {
        AlertDialogContent(content = "Content", onSubmit = {})
        Unit
    }

    /**
     * The content lambda is read only when this runs, after the object is initialized, so these
     * vals can be reordered.
     */
    internal val `lambda$153176512`: @Composable () -> Unit = {
        DialogPreview(`lambda$1475091947`)
        Unit
    }

    internal val `lambda$1648302576`: @Composable () -> Unit = {
        AlertDialog(
            content = "Content",
            onDismissRequest = {},
        )
        Unit
    }
}
