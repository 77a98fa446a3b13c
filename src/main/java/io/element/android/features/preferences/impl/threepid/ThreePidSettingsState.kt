/*
 * Holds one immutable snapshot of the screen. The defaults give an Uninitialized privacy load, no
 * error, an empty ThreePid list and no phone binding, so only eventSink is required.
 */
package io.element.android.features.preferences.impl.threepid

import io.element.android.features.preferences.impl.user.changephone.ChangePhoneNumberState
import io.element.android.libraries.architecture.AsyncData

data class ThreePidSettingsState(
    val privacy: AsyncData<SetkaPrivacy> = AsyncData.Uninitialized,
    val errorMessage: String? = null,
    val threePids: List<ThreePid> = emptyList(),
    /** The phone being bound, while PhoneBindingDialog is shown. */
    val phoneBinding: ChangePhoneNumberState? = null,
    val eventSink: (ThreePidSettingsEvents) -> Unit,
)
