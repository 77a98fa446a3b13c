/*
 * Refreshes the user's phone and email state each time the lifecycle reaches RESUMED, by rerunning
 * refreshContactInfo.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun observeContactInfoWhileResumed(
    lifecycleOwner: LifecycleOwner,
    presenter: EditUserProfilePresenter,
    phoneNumber: MutableState<String?>,
    emailAddress: MutableState<String?>,
    hasVerifiedEmail: MutableState<Boolean>,
) {
    // This suspends until the lifecycle is destroyed; the block is cancelled below RESUMED and
    // restarted on every resume.
    lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        refreshContactInfo(
            presenter = presenter,
            phoneNumber = phoneNumber,
            emailAddress = emailAddress,
            hasVerifiedEmail = hasVerifiedEmail,
        )
    }
}
