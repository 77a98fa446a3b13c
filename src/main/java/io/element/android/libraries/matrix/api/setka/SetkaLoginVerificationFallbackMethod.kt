/*
 * Lists the two fallback methods accepted by completeFallback when finishing login verification.
 */
package io.element.android.libraries.matrix.api.setka

enum class SetkaLoginVerificationFallbackMethod {
    EMOJI,
    RECOVERY_KEY
}
