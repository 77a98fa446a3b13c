/*
 * Queues analytics events in memory and posts them as JSON batches through the Matrix client's
 * authenticated request call. Tracking calls return at once and enqueue from a coroutine in the
 * session scope, so the caller is never blocked. The list and the timer job are touched only while
 * holding the mutex. A batch goes out when it fills, when the single pending timer fires, or on an
 * explicit flush.
 */
package io.element.android.libraries.matrix.impl.setka

import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.SingleIn
import io.element.android.appconfig.SetkaMatrixConfig
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.di.annotations.SessionCoroutineScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.setka.SetkaAnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Setka analytics service.
 *
 * Only active when the session's homeserver is a Setka homeserver.
 * Tracked events are buffered and sent in batches to the user's own
 * homeserver at `/_matrix/client/v3/setka/analytics/capture`, either when
 * the batch is full or after a delay. Failed batches are put back in front
 * of the queue.
 */
@ContributesBinding(SessionScope::class)
@SingleIn(SessionScope::class)
class DefaultSetkaAnalyticsService(
    private val matrixClient: MatrixClient,
    private val buildMeta: BuildMeta,
    @SessionCoroutineScope private val scope: CoroutineScope,
) : SetkaAnalyticsService {
    /**
     * With explicitNulls off, any null field would be left out of the encoded JSON instead of
     * being written as null.
     */
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    private data class PendingEvent(
        val eventName: String,
        val properties: Map<String, String>,
        val ts: Long,
    )

    /**
     * Oldest event first; the capture request keeps this order.
     */
    private val pendingEvents = mutableListOf<PendingEvent>()
    private val mutex = Mutex()

    companion object {
        private const val MAX_BATCH = 25
        private const val FLUSH_MS = 10_000L
    }

    /**
     * Holds the one pending delayed flush, so at most one timer runs at a time.
     */
    private var flushJob: Job? = null

    @Serializable
    private data class CaptureRequest(
        val platform: String,
        @SerialName("app_version") val appVersion: String,
        val events: List<CaptureEvent>,
    )

    @Serializable
    private data class CaptureEvent(
        @SerialName("event_name") val eventName: String,
        val properties: Map<String, String> = emptyMap(),
        val ts: Long,
    )

    private fun isEnabled(): Boolean {
        // Server name is the part of the session id after the first ':'
        val domain = matrixClient.sessionId.value.substringAfter(':', "")
        return SetkaMatrixConfig.isSetkaHomeserver(domain)
    }

    override fun trackEvent(eventName: String, properties: Map<String, String>) {
        if (!isEnabled()) return
        scope.launch {
            mutex.withLock {
                pendingEvents.add(PendingEvent(eventName, properties, System.currentTimeMillis()))
                // The request is sent while the lock is held, so other tracking coroutines wait
                // until it finishes.
                if (pendingEvents.size >= MAX_BATCH) {
                    flushLocked()
                } else {
                    scheduleFlushLocked()
                }
            }
        }
    }

    override fun trackSession() {
        trackEvent("session.active")
        scope.launch { flush() }
    }

    override suspend fun flush() {
        mutex.withLock { flushLocked() }
    }

    private fun scheduleFlushLocked() {
        // A running timer is not restarted, so its deadline is set by the first queued event:
        // events tracked at 0 s and 9 s are both sent at about 10 s.
        if (flushJob?.isActive == true) return
        flushJob = scope.launch {
            delay(FLUSH_MS)
            mutex.withLock {
                // This timer has run out: the flush must not cancel it, which would cancel its own request.
                flushJob = null
                flushLocked()
            }
        }
    }

    private suspend fun flushLocked() {
        // A flush that happens now makes the pending timer unneeded.
        flushJob?.cancel()
        flushJob = null
        if (pendingEvents.isEmpty()) return

        // At most 25 of the oldest events go out per request; any others stay queued.
        val toFlush = pendingEvents.take(MAX_BATCH)
        pendingEvents.removeAll(toFlush.toSet())

        val request = CaptureRequest(
            platform = "android",
            appVersion = buildMeta.versionName,
            events = toFlush.map { CaptureEvent(it.eventName, it.properties, it.ts) },
        )
        val body = json.encodeToString(CaptureRequest.serializer(), request).encodeToByteArray()
        val result = matrixClient.executeAuthenticatedRequest(
            method = "POST",
            path = "/_matrix/client/v3/setka/analytics/capture",
            body = body,
        )
        // Putting the batch back at index 0 keeps it ahead of events queued during the request, so
        // original order is kept for the next attempt.
        result.onFailure { e ->
            Timber.w(e, "Setka analytics server sync failed")
            pendingEvents.addAll(0, toFlush)
        }
    }
}
