package io.element.android.libraries.matrix.api.setka

/**
 * Holds a pending recovery key until it is consumed.
 */
interface SetkaPendingRecoveryKeyStore {
    /** Stores the given [recoveryKey]. */
    fun set(recoveryKey: String)

    /** Returns the stored key and clears it. `null` if nothing is stored. */
    fun consume(): String?
}
