package io.element.android.features.login.impl.screens.chooseaccountprovider

import io.element.android.features.login.impl.accountprovider.AccountProvider

data class ChooseAccountProviderState(
    val selectedAccountProvider: AccountProvider,
    val eventSink: (ChooseAccountProviderEvents) -> Unit,
)
