/*
 * Turns the preview circle edge-on by animating its flip angle to 90 degrees over 110 ms.
 */
package io.element.android.features.messages.impl.videonotes.composer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun videoNoteFlipOutAnimation(circleFlipDegrees: Animatable<Float, AnimationVector1D>) {
    circleFlipDegrees.animateTo(90f, tween(110))
}
