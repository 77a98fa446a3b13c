/*
 * Defines two full-width, 100 dp tall boxes painted with backgroundVerticalGradient: one uses the
 * modifier's default argument and the other passes false. Each box is a private composable getter.
 * A PreviewsDayNight-annotated function hands that getter to ElementPreview as content, and the
 * Day and Night1 wrapper properties call those functions.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight

// Gradient with its default parameter value
private val gradientBoxPreview: @Composable () -> Unit
    @Composable get() = @Composable {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .backgroundVerticalGradient())
    }

// Gradient with its parameter explicitly set to false
private val gradientBoxPreviewAlt: @Composable () -> Unit
    @Composable get() = @Composable {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .backgroundVerticalGradient(false))
    }

/**
 * Renders the default-argument gradient box through ElementPreview.
 */
@PreviewsDayNight
@Composable
internal fun BackgroundVerticalGradientPreview() = ElementPreview(content = gradientBoxPreview)

/**
 * Renders the box built with false, to compare it against the default one.
 */
@PreviewsDayNight
@Composable
internal fun BackgroundVerticalGradientDisabledPreview() = ElementPreview(content = gradientBoxPreviewAlt)
