/*
 * Pairs an error with its display code, which may combine two codes.
 */
package io.element.android.features.home.impl.channels

data class SetkaChannelLoadFailure(
    val error: SetkaChannelLoadError,
    val displayCode: String,
)
