package io.element.android.appnav.setka

/**
 * The new-login check screen: the login's IP and region, whether the server holds a recovery key,
 * and the e-mailed code, when the account has an e-mail ([emailHint] is null otherwise).
 */
data class SetkaLoginVerificationState(
    val isLoading: Boolean,
    val ip: String,
    val region: String,
    val recoveryBackupAvailable: Boolean,
    val shouldSkipCheckCredentialsScreen: Boolean,
    val statusLoadError: Boolean,
    val emailHint: String?,
    val emailCodeSent: Boolean,
    val code: String,
    val codeVerified: Boolean,
    val codeError: Boolean,
    val eventSink: (SetkaLoginVerificationEvents) -> Unit,
)
