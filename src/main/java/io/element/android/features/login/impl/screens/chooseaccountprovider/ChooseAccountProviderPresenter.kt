package io.element.android.features.login.impl.screens.chooseaccountprovider

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import io.element.android.appconfig.AuthenticationConfig
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.libraries.architecture.Presenter

class ChooseAccountProviderPresenter : Presenter<ChooseAccountProviderState> {
    @Composable
    override fun present(): ChooseAccountProviderState {
        var url by rememberSaveable { mutableStateOf(AuthenticationConfig.MATRIX_ORG_URL) }
        return ChooseAccountProviderState(
            selectedAccountProvider = AccountProvider(url),
        ) { event ->
            when (event) {
                is ChooseAccountProviderEvents.SelectAccountProvider -> url = event.accountProvider.url
                ChooseAccountProviderEvents.ClearError,
                ChooseAccountProviderEvents.Continue -> Unit
            }
        }
    }
}
