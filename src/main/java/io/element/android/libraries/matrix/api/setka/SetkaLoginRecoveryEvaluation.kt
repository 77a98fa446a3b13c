/*
 * Three login recovery outcomes: proceed with or without a fresh key, or verify.
 */
package io.element.android.libraries.matrix.api.setka

enum class SetkaLoginRecoveryEvaluation {
    ProceedWithoutFreshKey,
    ProceedWithFreshKey,
    NeedsVerification,
}
