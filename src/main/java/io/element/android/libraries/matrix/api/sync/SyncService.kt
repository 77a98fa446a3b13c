package io.element.android.libraries.matrix.api.sync

import kotlinx.coroutines.flow.StateFlow

enum class SyncState { Idle, Running, Error, Offline }

/**
 * Keeps the session in step with the homeserver (the /sync loop).
 */
interface SyncService {
    val syncState: StateFlow<SyncState>

    /** Whether the last sync reached the server. */
    val isOnline: StateFlow<Boolean>

    suspend fun startSync(): Result<Unit>

    suspend fun stopSync(): Result<Unit>
}
