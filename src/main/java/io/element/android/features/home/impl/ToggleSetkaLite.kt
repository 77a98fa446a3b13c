/*
 * Turns lite mode on or off by asking the coordinator for the opposite of the currently observed
 * enabled flag.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.State
import io.element.android.libraries.setkalite.api.SetkaLiteState

suspend fun toggleSetkaLite(
    presenter: HomePresenter,
    setkaLiteStateDelegate: State<SetkaLiteState>,
) {
    presenter.setkaLiteCoordinator.setEnabled(!setkaLiteStateDelegate.value.isEnabled)
}
