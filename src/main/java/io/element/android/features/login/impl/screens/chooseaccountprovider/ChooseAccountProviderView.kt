/*
 * Draws the homeserver entry screen from its state: a title, a subtitle, a URL field and a
 * Continue button. Each keystroke goes back as SelectAccountProvider, so the field always shows
 * the presenter's url. The button shows loading while the check runs. A failed check shows an
 * error dialog until it is dismissed.
 */
package io.element.android.features.login.impl.screens.chooseaccountprovider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.login.impl.R
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.ui.strings.CommonStrings

@Composable
fun ChooseAccountProviderView(
    state: ChooseAccountProviderState,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize().systemBarsPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(stringResource(R.string.screen_account_provider_signin_title), style = ElementTheme.typography.fontHeadingLgBold)
        Text(stringResource(R.string.screen_account_provider_signin_subtitle), color = ElementTheme.colors.textSecondary)
        // The value comes only from state, so typed text appears after the presenter updates url
        // and recomposes.
        TextField(
            value = state.selectedAccountProvider.url,
            onValueChange = { state.eventSink(ChooseAccountProviderEvents.SelectAccountProvider(AccountProvider(it))) },
            label = stringResource(CommonStrings.common_server_url),
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Button(
            text = stringResource(CommonStrings.action_continue),
            onClick = { state.eventSink(ChooseAccountProviderEvents.Continue) },
            loading = state.submitAction.isLoading(),
            modifier = Modifier.fillMaxWidth(),
        )
    }
    // Drawn outside the Column as an overlay, with one invalid-homeserver message for any failure.
    // onSubmit sends ClearError, which returns the action to Uninitialized and hides the dialog.
    if (state.submitAction is AsyncAction.Failure) {
        ErrorDialog(
            content = stringResource(R.string.screen_change_server_error_invalid_homeserver),
            onSubmit = { state.eventSink(ChooseAccountProviderEvents.ClearError) },
        )
    }
}
