/*
 * Turns throwables into typed errors or failures, keeping the error a SetkaChannelLoadException
 * already carries and classifying others by message.
 */
@file:JvmName("SetkaChannelLoadErrorKt")

package io.element.android.features.home.impl.channels

import kotlin.text.Regex

internal val HTTP_CODE_PATTERN = Regex("HTTP (\\d{3})")

/**
 * afterFallback has no effect on a SetkaChannelLoadException.
 */
internal fun Throwable.toSetkaChannelLoadError(afterFallback: Boolean = false): SetkaChannelLoadError =
    when (this) {
        is SetkaChannelLoadException -> error
        else -> SetkaChannelLoadError.fromThrowable(this, afterFallback = afterFallback)
    }

internal fun Throwable.toSetkaChannelLoadFailure(): SetkaChannelLoadFailure {
    val exception = this as? SetkaChannelLoadException
    val error = exception?.error ?: toSetkaChannelLoadError()
    return SetkaChannelLoadFailure(
        error = error,
        displayCode = exception?.displayCode ?: error.code,
    )
}
