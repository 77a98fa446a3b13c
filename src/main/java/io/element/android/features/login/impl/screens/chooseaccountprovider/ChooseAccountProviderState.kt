package io.element.android.features.login.impl.screens.chooseaccountprovider

import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.libraries.architecture.AsyncAction

/**
 * Holds one frame of the screen: the URL in the field, the Continue check's progress and the sink
 * for user events.
 */
data class ChooseAccountProviderState(
    val selectedAccountProvider: AccountProvider,
    val submitAction: AsyncAction<Unit>,
    val eventSink: (ChooseAccountProviderEvents) -> Unit,
)
