package io.element.android.libraries.core.data

enum class ByteUnit(val bytes: Long) {
    BYTES(1L),
    KB(1024L),
    MB(1024L * 1024L),
    GB(1024L * 1024L * 1024L),
}

/**
 * A size in [unit]s; [into] converts it, rounding down.
 */
data class ByteSize(val value: Long, val unit: ByteUnit = ByteUnit.BYTES) {
    fun into(target: ByteUnit): Long = value * unit.bytes / target.bytes
}
