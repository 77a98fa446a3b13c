/*
 * Lists the actions the settings screen sends to its presenter: a reload, three SetkaVisibility
 * changes, and an on/off switch for phone-number discoverability.
 */
package io.element.android.features.preferences.impl.threepid

sealed interface ThreePidSettingsEvents {
    data object Refresh : ThreePidSettingsEvents
    data class SetPhoneVisibility(val visibility: SetkaVisibility) : ThreePidSettingsEvents
    data class SetCallVisibility(val visibility: SetkaVisibility) : ThreePidSettingsEvents
    data class SetLastSeenVisibility(val visibility: SetkaVisibility) : ThreePidSettingsEvents
    data class SetDiscoverableMsisdn(val enabled: Boolean) : ThreePidSettingsEvents
}
