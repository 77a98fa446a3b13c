/*
 * Starts a Setka server sync when ready, but only for Setka sessions.
 */
package io.element.android.features.home.impl

@Suppress("UnusedPrivateProperty", "UNUSED_VARIABLE")
internal suspend fun HomePresenter.setkaSyncEffect() {
    if (setkaServerRecoveryService.isSetkaSession()) {
        setkaServerRecoveryService.syncWhenReady()
    }
}
