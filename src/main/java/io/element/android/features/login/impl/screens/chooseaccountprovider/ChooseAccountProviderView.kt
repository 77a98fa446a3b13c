package io.element.android.features.login.impl.screens.chooseaccountprovider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.features.login.impl.R
import io.element.android.features.login.impl.accountprovider.AccountProvider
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
        Text(stringResource(R.string.screen_account_provider_signin_title), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.screen_account_provider_signin_subtitle), style = MaterialTheme.typography.bodyMedium)
        OutlinedTextField(
            value = state.selectedAccountProvider.url,
            onValueChange = { state.eventSink(ChooseAccountProviderEvents.SelectAccountProvider(AccountProvider(it))) },
            label = { Text(stringResource(CommonStrings.common_server_url)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Button(
            onClick = { state.eventSink(ChooseAccountProviderEvents.Continue) },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(stringResource(CommonStrings.action_continue))
        }
    }
}
