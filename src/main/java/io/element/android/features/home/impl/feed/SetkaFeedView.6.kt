package io.element.android.features.home.impl.feed

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import kotlinx.coroutines.delay

/**
 * Counted from the double tap and includes the 300 ms fade-in, so the heart is fully opaque for
 * about 400 ms.
 */
private const val DOUBLE_TAP_HEART_DURATION_MS = 700L

@Composable
private fun SetkaFeedPostMedia(
    mediaMxc: String,
    onOpenPost: () -> Unit,
    onDoubleTapLike: () -> Unit,
) {
    var showHeart by remember { mutableStateOf(false) }

    val heartAlpha by animateFloatAsState(
        targetValue = if (showHeart) 1f else 0f,
        animationSpec = tween(300),
        label = "feedHeartAlpha",
    )

    // Убираем сердце через DOUBLE_TAP_HEART_DURATION_MS мс
    LaunchedEffect(showHeart) {
        // A second double tap while the heart is shown sets true again without changing the key,
        // so the effect does not restart. The heart still hides 700 ms after the first tap.
        if (showHeart) {
            delay(DOUBLE_TAP_HEART_DURATION_MS)
            showHeart = false
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .pointerInput(onOpenPost, onDoubleTapLike) {
                // The callbacks are pointerInput keys, so the detector restarts with fresh
                // lambdas. Because onDoubleTap is set, onTap fires only after the double-tap
                // timeout.
                detectTapGestures(
                    onTap = { onOpenPost() },
                    onDoubleTap = {
                        showHeart = true
                        onDoubleTapLike()
                    },
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        AsyncImage(
            model = MediaRequestData(
                source = MediaSource(mediaMxc),
                kind = MediaRequestData.Kind.Content,
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )

        // The heart stays in the layout until the fade-out reaches zero.
        if (heartAlpha > 0f) {
            // Tint alpha and layer alpha multiply: at heartAlpha 0.5 the tint is 0.725, and 0.725
            // × 0.5 ≈ 0.36 is visible.
            Icon(
                imageVector = CompoundIcons.FavouriteSolid(),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(72.dp)
                    .graphicsLayer { alpha = heartAlpha },
                tint = Color.Red.copy(alpha = 0.45f + heartAlpha * 0.55f),
            )
        }
    }
}
