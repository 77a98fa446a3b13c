/*
 * Reports, as a single flag, whether login recovery data was stored.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaLoginRecoveryStoreResult(
    val stored: Boolean,
)
