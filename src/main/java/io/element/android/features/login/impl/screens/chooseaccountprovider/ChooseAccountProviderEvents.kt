/*
 * Three events the choose-account-provider screen can send: choosing a provider, clearing an
 * error, and continuing.
 */
package io.element.android.features.login.impl.screens.chooseaccountprovider

import io.element.android.features.login.impl.accountprovider.AccountProvider

public sealed interface ChooseAccountProviderEvents {
    /**
     * Carries the chosen provider as its only value.
     */
    public data class SelectAccountProvider(val accountProvider: AccountProvider) : ChooseAccountProviderEvents
    public data object ClearError : ChooseAccountProviderEvents
    public data object Continue : ChooseAccountProviderEvents
}
