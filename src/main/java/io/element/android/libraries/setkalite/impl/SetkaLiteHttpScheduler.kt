/*
 * Paces a session's requests. beforeRequest queues callers on a mutex, waits until the stored
 * next-allowed time, then moves that time forward by how long estimatedBytes take at the
 * configured rate. afterPage sleeps a fixed delay. applyConfig clamps and sets both values.
 */
package io.element.android.libraries.setkalite.impl

import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.SessionScope
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Rate limiter for Setka Lite HTTP requests, shared within a session.
 */
@SingleIn(SessionScope::class)
class SetkaLiteHttpScheduler @Inject constructor() {
    private val mutex = Mutex()
    /**
     * This is epoch milliseconds; 0 means no wait is pending.
     */
    private var nextAllowedAtMs: Long = 0L
    private var bytesPerSecond: Int = DEFAULT_BYTES_PER_SECOND
    private var pageDelayMs: Long = DEFAULT_PAGE_DELAY_MS

    fun applyConfig(maxKbps: Int, pageDelayMs: Long) {
        val kbps = maxKbps.coerceIn(32, 512)
        // For example, 128 kbps gives 128*1024/8 = 16384 B/s, and 32 kbps gives 4096, which is
        // raised to the 8192 floor.
        bytesPerSecond = max(8 * 1024, kbps * 1024 / 8)
        this.pageDelayMs = pageDelayMs.coerceIn(50L, 2000L)
    }

    suspend fun beforeRequest(estimatedBytes: Int = 0) {
        // The wait happens inside the lock, so later callers queue behind it.
        mutex.withLock {
            val now = System.currentTimeMillis()
            if (now < nextAllowedAtMs) {
                delay(nextAllowedAtMs - now)
            }
            // An estimate of zero or less leaves the pending time unchanged.
            if (estimatedBytes > 0) {
                // For example, 32768 bytes at 16384 B/s gives 2000 ms.
                val delayMs = (estimatedBytes.toDouble() / bytesPerSecond.toDouble() * 1000.0).toLong()
                nextAllowedAtMs = System.currentTimeMillis() + delayMs
            }
        }
    }

    suspend fun afterPage() {
        // This sleep takes no lock, so it does not block other callers.
        delay(pageDelayMs)
    }

    companion object {
        private const val DEFAULT_BYTES_PER_SECOND = 16 * 1024
        private const val DEFAULT_PAGE_DELAY_MS = 150L
    }
}
