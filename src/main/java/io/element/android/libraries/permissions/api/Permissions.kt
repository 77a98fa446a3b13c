/*
 * Compose state for one runtime permission. rememberPermissionsState keeps "granted" and "asked"
 * across recreation and exposes an eventSink. On RequestPermissions it either reports success at
 * once or launches the system request, whose callback stores the answer. PermissionsView reads
 * that state and shows an error dialog after a refusal until the user dismisses it.
 */
package io.element.android.libraries.permissions.api

import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.ui.strings.CommonStrings

/** Whether the app holds a runtime permission, and whether the user was asked for it already. */
data class PermissionsState(
    val permission: String,
    val permissionGranted: Boolean,
    val permissionAlreadyAsked: Boolean,
    val eventSink: (PermissionsEvent) -> Unit,
)

sealed interface PermissionsEvent {
    data object RequestPermissions : PermissionsEvent
}

/** The state of [permission]; [onResult] hears the answer when the user was asked. */
@Composable
fun rememberPermissionsState(permission: String, onResult: (Boolean) -> Unit = {}): PermissionsState {
    val context = LocalContext.current
    // The permission is checked only on first composition. After recreation the saved value is
    // restored rather than checked again.
    var granted by rememberSaveable { mutableStateOf(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) }
    var asked by rememberSaveable { mutableStateOf(false) }
    // The launcher callback and the eventSink are created early, so they read onResult through
    // this state to reach the caller's latest lambda.
    val currentOnResult by rememberUpdatedState(onResult)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
        granted = result
        asked = true
        currentOnResult(result)
    }
    return PermissionsState(permission, granted, asked) { event ->
        when (event) {
            PermissionsEvent.RequestPermissions -> {
                // When the permission is already held, no prompt is shown. The caller is told true
                // just as if the user had granted it.
                if (granted) {
                    asked = true
                    currentOnResult(true)
                } else {
                    // Cleared before launching, so PermissionsView hides its dialog while the
                    // prompt is up. For example, refuse (asked true, dialog shows), dismiss,
                    // request again (asked false), refuse again (asked true): the key change
                    // resets dismissed, and the dialog shows again.
                    asked = false
                    launcher.launch(permission)
                }
            }
        }
    }
}

/** Tells the user, once they refused [state]'s permission, that it is needed. */
@Composable
fun PermissionsView(state: PermissionsState) {
    // Keyed on permissionAlreadyAsked, so a dismissal lasts only until that flag changes.
    var dismissed by rememberSaveable(state.permissionAlreadyAsked) { mutableStateOf(false) }
    if (state.permissionAlreadyAsked && !state.permissionGranted && !dismissed) {
        ErrorDialog(
            content = stringResource(CommonStrings.common_permission_denied),
            title = stringResource(CommonStrings.common_permission),
            onSubmit = { dismissed = true },
        )
    }
}
