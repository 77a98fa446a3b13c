package io.element.android.libraries.designsystem.components.blurhash

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A background standing for media not loaded yet: the average colour that [blurHash] encodes
 * (its first four base-83 digits after the size flag), or nothing when there is no hash.
 */
fun Modifier.blurHashBackground(blurHash: String?, alpha: Float = 1f): Modifier {
    val color = blurHash?.let(::blurHashAverageColor) ?: return this
    return background(color.copy(alpha = alpha))
}

private const val BASE83 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#$%*+,-.:;=?@[]^_{|}~"

private fun blurHashAverageColor(blurHash: String): Color? {
    if (blurHash.length < 6) return null
    var value = 0
    for (char in blurHash.substring(2, 6)) {
        val digit = BASE83.indexOf(char)
        if (digit < 0) return null
        value = value * 83 + digit
    }
    return Color(0xFF000000 or value.toLong())
}
