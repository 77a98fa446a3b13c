package io.element.android.libraries.matrix.impl.setka

import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.setka.SetkaPendingRecoveryKeyStore

/**
 * Holds a recovery key in memory only and releases it once on consume.
 * The key is not persisted.
 */
@SingleIn(SessionScope::class)
@ContributesBinding(SessionScope::class)
class DefaultSetkaPendingRecoveryKeyStore : SetkaPendingRecoveryKeyStore {
    @Volatile
    private var recoveryKey: String? = null

    override fun set(recoveryKey: String) {
        // Blank or whitespace-only input clears any stored key instead of storing an empty one.
        this.recoveryKey = recoveryKey.trim().ifEmpty { null }
    }

    /**
     * Each stored key is returned once. Later calls return null until set runs again.
     */
    override fun consume(): String? {
        val key = recoveryKey
        recoveryKey = null
        return key
    }
}
