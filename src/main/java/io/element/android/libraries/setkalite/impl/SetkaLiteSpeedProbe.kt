/*
 * Measures the link by pinging and then timing a fixed-size probe download with wall-clock time.
 * Returns null if either call yields null, and suggests lite mode when throughput is under 128
 * kbps or the round trip is over 800 ms.
 */
package io.element.android.libraries.setkalite.impl

import dev.zacsweers.metro.Inject
import io.element.android.libraries.setkalite.api.SetkaLiteSpeedProbeResult
import kotlin.math.roundToInt

class SetkaLiteSpeedProbe @Inject constructor(
    private val apiClient: SetkaLiteApiClient,
) {
    suspend fun measure(): SetkaLiteSpeedProbeResult? {
        val rttMs = apiClient.ping() ?: return null
        val bytes = PROBE_SIZE_BYTES
        // The clock starts after the ping, so the round-trip time is not counted in the download
        // time.
        val start = System.currentTimeMillis()
        val data = apiClient.downloadProbe(bytes) ?: return null
        // Flooring at 1 ms avoids dividing by zero when the download finishes within the same
        // millisecond.
        val elapsedMs = (System.currentTimeMillis() - start).coerceAtLeast(1)
        // Bytes per millisecond times 8 gives kilobits per second.
        val downlinkKbps = ((data.size.coerceAtMost(bytes) * 8.0) / elapsedMs).roundToInt()
        return SetkaLiteSpeedProbeResult(
            rttMs = rttMs,
            throughputKbps = downlinkKbps,
            suggestedLiteMode = downlinkKbps < SUGGEST_LITE_KBPS || rttMs > SUGGEST_LITE_RTT_MS,
        )
    }

    companion object {
        private const val PROBE_SIZE_BYTES = 16 * 1024
        private const val SUGGEST_LITE_KBPS = 128
        private const val SUGGEST_LITE_RTT_MS = 800L
    }
}
