/*
 * Reports, as a single flag, whether the login recovery deletion succeeded.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaLoginRecoveryDeleteResult(
    val deleted: Boolean,
)
