/*
 * Fetches the user's ThreePid entries and email address through the presenter's service, then
 * writes them into Compose state.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.runtime.MutableState
import io.element.android.features.preferences.impl.threepid.ThreePidMedium

internal suspend fun refreshContactInfo(
    presenter: EditUserProfilePresenter,
    phoneNumber: MutableState<String?>,
    emailAddress: MutableState<String?>,
    hasVerifiedEmail: MutableState<Boolean>,
) {
    // Only the first Msisdn entry is kept, and the phone becomes null if there is none; a failed
    // call leaves the previous value.
    presenter.threePidService.getThreePids()
        .onSuccess { threePids ->
            phoneNumber.value = threePids.firstOrNull { it.medium == ThreePidMedium.Msisdn }?.address
        }
    presenter.threePidService.resolveUserEmail()
        .onSuccess { userEmail ->
            emailAddress.value = userEmail.address
            hasVerifiedEmail.value = userEmail.isVerified
        }
}
