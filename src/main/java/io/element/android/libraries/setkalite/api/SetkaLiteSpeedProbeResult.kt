/*
 * One speed measurement: round-trip milliseconds, throughput in kbps, and whether lite mode is
 * suggested.
 */
package io.element.android.libraries.setkalite.api

data class SetkaLiteSpeedProbeResult(
    val rttMs: Long,
    val throughputKbps: Int,
    val suggestedLiteMode: Boolean,
)
