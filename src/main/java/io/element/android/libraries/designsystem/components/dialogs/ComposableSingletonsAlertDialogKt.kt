/*
 * Holds reusable composable lambdas for the alert dialog, each built once when the object
 * initialises. The preview lambda draws the shared content lambda inside DialogPreview.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.DialogPreview

internal object `ComposableSingletons$AlertDialogKt` {
    internal val alertDialogContent: @Composable () -> Unit = {
        AlertDialogContent(content = "Content", onSubmit = {})
        Unit
    }

    /**
     * Passes the alertDialogContent instance above, so it must stay declared first.
     */
    internal val alertDialogContentPreview: @Composable () -> Unit = {
        DialogPreview(alertDialogContent)
        Unit
    }

    /**
     * Renders the whole AlertDialog with sample text, and ignores dismiss requests.
     */
    internal val alertDialog: @Composable () -> Unit = {
        AlertDialog(
            content = "Content",
            onDismissRequest = {},
        )
        Unit
    }
}
