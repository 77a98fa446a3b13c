package io.element.android.features.messages.impl.videonotes.composer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState

/** Simulate camera swap: applies [nextFacing] to [lensFacing], then flips the circle back in from -90°. */
internal suspend fun videoNoteFlipCameraAnimation(
    nextFacing: Int?,
    circleFlipDegrees: Animatable<Float, AnimationVector1D>,
    lensFacing: MutableIntState,
) {
    // Throws if nextFacing is null, so callers must pass a non-null lens facing.
    lensFacing.intValue = nextFacing!!
    // Restarting from -90° makes the circle turn back in from edge-on, after the flip-out ends at
    // 90°.
    circleFlipDegrees.snapTo(-90f)
    circleFlipDegrees.animateTo(0f, tween(110))
}
