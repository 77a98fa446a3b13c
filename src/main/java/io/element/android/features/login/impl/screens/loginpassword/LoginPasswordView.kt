/*
 * Draws the password login form from a LoginPasswordState and turns each edit and tap into an
 * event for the state's sink. The view never stores input itself: the fields show only what the
 * state holds, so text appears only once the sink writes it back into a new state. A failed login
 * action draws an error dialog over the form, and dismissing it sends ClearError.
 * loginErrorMessage maps the failure to a string resource by the Matrix error code it carries.
 */
package io.element.android.features.login.impl.screens.loginpassword

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.login.impl.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.matrix.api.exception.ClientException
import io.element.android.libraries.ui.strings.CommonStrings

@Composable
fun LoginPasswordView(
    state: LoginPasswordState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize().systemBarsPadding().padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        BackButton(onClick = onBackClick)
        // The homeserver URL is formatted into the title string, so the user sees which server the
        // credentials go to.
        Text(stringResource(R.string.screen_login_title_with_homeserver, state.homeserverUrl), style = ElementTheme.typography.fontHeadingLgBold)
        Text(stringResource(R.string.screen_login_form_header), color = ElementTheme.colors.textSecondary)
        // A controlled field: every keystroke becomes SetLogin, and the shown text is state.login,
        // not the typed value.
        TextField(
            value = state.login,
            onValueChange = { state.eventSink(LoginPasswordEvents.SetLogin(it)) },
            label = stringResource(CommonStrings.common_username),
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The password is masked on screen and the keyboard is asked for its password layout;
        // edits travel as SetPassword the same way the login does.
        OutlinedTextField(
            value = state.password,
            onValueChange = { state.eventSink(LoginPasswordEvents.SetPassword(it)) },
            label = { Text(stringResource(CommonStrings.common_password)) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth(),
        )
        // submitEnabled is false while the login runs, so the button cannot send a second Submit
        // during a request, and loading shows the same running state on the button.
        Button(
            text = stringResource(CommonStrings.action_continue),
            onClick = { state.eventSink(LoginPasswordEvents.Submit) },
            enabled = state.submitEnabled,
            loading = state.loginAction.isLoading(),
            modifier = Modifier.fillMaxWidth(),
        )
    }
    (state.loginAction as? AsyncAction.Failure)?.let { failure ->
        ErrorDialog(
            content = stringResource(loginErrorMessage(failure.error)),
            onSubmit = { state.eventSink(LoginPasswordEvents.ClearError) },
        )
    }
}

/** The text that tells the user why the login failed. */
internal fun loginErrorMessage(error: Throwable): Int = when ((error as? ClientException.MatrixApi)?.code) {
    "M_FORBIDDEN" -> R.string.screen_login_error_invalid_credentials
    "M_USER_DEACTIVATED" -> R.string.screen_login_error_deactivated_account
    "M_INVALID_USERNAME" -> R.string.screen_login_error_invalid_user_id
    // The safe cast yields null for every error that is not a ClientException.MatrixApi, so any
    // such failure is shown as an invalid homeserver; a MatrixApi error with an unlisted code,
    // such as "M_LIMIT_EXCEEDED", falls to the generic message below.
    null -> R.string.screen_change_server_error_invalid_homeserver
    else -> CommonStrings.common_something_went_wrong
}
