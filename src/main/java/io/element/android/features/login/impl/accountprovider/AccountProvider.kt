package io.element.android.features.login.impl.accountprovider

/**
 * A homeserver that can hold the user's account, named by its URL.
 */
data class AccountProvider(val url: String)
