/*
 * Runs the /sync long-poll loop and tracks whether it is online. startSync launches one loop, and
 * each pass calls syncOnce, which hands the response to onSync and then keeps next_batch. Failures
 * mark the service offline and wait before retrying. stopSync cancels the loop and returns the
 * state to Idle.
 */
package io.element.android.libraries.matrix.impl.sync

import io.element.android.libraries.matrix.api.sync.SyncService
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.impl.http.HomeserverHttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The /sync loop: long-polls the homeserver and hands each answer to [onSync].
 */
class HttpSyncService(
    private val http: HomeserverHttpClient,
    private val accessToken: String,
    private val coroutineScope: CoroutineScope,
    private val onSync: suspend (JsonObject) -> Unit,
) : SyncService {
    override val syncState = MutableStateFlow(SyncState.Idle)
    /**
     * This is a getter, so online is read at access time; an initializer here would run before
     * online is set and would hold null.
     */
    override val isOnline: StateFlow<Boolean> get() = online
    private val online = MutableStateFlow(true)
    private var since: String? = null
    private var job: Job? = null

    override suspend fun startSync(): Result<Unit> {
        // A second call while the loop runs starts nothing.
        if (job?.isActive == true) return Result.success(Unit)
        syncState.value = SyncState.Running
        job = coroutineScope.launch {
            while (isActive) {
                // The first request has no token yet and uses timeout 0 so it returns at once;
                // later ones let the server hold for up to 30 s.
                syncOnce(timeoutMs = if (since == null) 0 else 30_000)
                    .onFailure {
                        online.value = false
                        syncState.value = SyncState.Offline
                        delay(2_000)
                    }
            }
        }
        return Result.success(Unit)
    }

    /** One /sync request; the first one returns at once with the whole state. */
    suspend fun syncOnce(timeoutMs: Int = 0): Result<Unit> {
        val query = buildString {
            append("/_matrix/client/v3/sync?timeout=$timeoutMs")
            since?.let { append("&since=").append(java.net.URLEncoder.encode(it, "UTF-8")) }
        }
        // The read timeout is 30 s longer than the server's hold time, so a long poll is not cut
        // off here.
        return http.requestJson("GET", query, accessToken = accessToken, readTimeoutMs = timeoutMs + 30_000).map { response ->
            onSync(response)
            // The token moves on only after onSync has handled the response; with no next_batch,
            // the old token is kept.
            since = response["next_batch"]?.jsonPrimitive?.content ?: since
            online.value = true
            syncState.value = SyncState.Running
        }
    }

    override suspend fun stopSync(): Result<Unit> {
        job?.cancel()
        job = null
        syncState.value = SyncState.Idle
        return Result.success(Unit)
    }
}
