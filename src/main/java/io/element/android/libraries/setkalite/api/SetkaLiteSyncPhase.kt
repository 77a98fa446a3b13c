/*
 * Sync stages, where SetkaLiteSyncProgress counts IDLE and DONE as inactive and every other phase
 * as active.
 */
package io.element.android.libraries.setkalite.api

enum class SetkaLiteSyncPhase {
    IDLE,
    CONFIG,
    ROOMS,
    EVENTS,
    CRYPTO,
    DONE,
}
