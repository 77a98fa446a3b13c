/*
 * Maps each state of an AsyncAction to what the screen shows and draws nothing while it is
 * uninitialized. The caller can replace each dialog slot; the defaults use the shared progress
 * dialog and an error dialog with a generic title.
 */
package io.element.android.libraries.designsystem.components.async

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * Shows what an [AsyncAction] is doing: its confirmation, a progress dialog while it runs, an
 * error dialog when it fails; calls [onSuccess] once it succeeds.
 */
@Composable
fun <T> AsyncActionView(
    async: AsyncAction<T>,
    onSuccess: (T) -> Unit,
    onErrorDismiss: () -> Unit,
    confirmationDialog: @Composable (AsyncAction.Confirming) -> Unit = {},
    progressDialog: @Composable () -> Unit = { AsyncActionViewDefaults.ProgressDialog() },
    errorTitle: @Composable (Throwable) -> String = { stringResource(CommonStrings.dialog_title_error) },
    errorMessage: @Composable (Throwable) -> String = { it.message ?: it.toString() },
) {
    // Success shows no UI here. LaunchedEffect restarts only when async changes, so recompositions
    // with the same Success value do not call onSuccess again.
    when (async) {
        AsyncAction.Uninitialized -> Unit
        is AsyncAction.Confirming -> confirmationDialog(async)
        AsyncAction.Loading -> progressDialog()
        is AsyncAction.Failure -> ErrorDialog(
            title = errorTitle(async.error),
            content = errorMessage(async.error),
            onSubmit = onErrorDismiss,
        )
        is AsyncAction.Success -> LaunchedEffect(async) { onSuccess(async.data) }
    }
}

object AsyncActionViewDefaults {
    @Composable
    fun ProgressDialog(progressText: String? = null) {
        // Fully qualified because inside this object the bare name ProgressDialog would resolve to
        // this function and call itself.
        io.element.android.libraries.designsystem.components.ProgressDialog(text = progressText)
    }
}
