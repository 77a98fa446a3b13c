package io.element.android.libraries.matrix.ui.setka

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.coroutines.delay

/**
 * Result banner for voucher redemption. Uses animated visibility so it can slide/fade
 * on show and hide.
 *
 * [isSuccess] controls colors: success vs critical.
 */
@Composable
fun SetkaPlusVoucherResultBannerHost(
    message: String?,
    isSuccess: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Auto-dismiss after a short delay. 3.5s for success, 5s for failure.
    LaunchedEffect(message, isSuccess) {
        // A null message starts no timer. The effect is keyed on message and isSuccess, so a new
        // message or outcome cancels the running delay and starts a fresh one.
        if (message == null) return@LaunchedEffect
        delay(if (isSuccess) 3_500L else 5_000L)
        onDismiss()
    }
    var lastMessage by remember { mutableStateOf(message) }
    if (message != null) lastMessage = message
    // The offset of -it is the banner's full height, so it slides in from above its slot and
    // leaves the same way.
    AnimatedVisibility(
        visible = message != null,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { -it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut(),
    ) {
        // This content is still composed while the exit animation runs, and by then message is
        // already null, so the last shown message is kept for it.
        val shown = message ?: lastMessage
        if (shown != null) {
            SetkaPlusVoucherResultBanner(message = shown, isSuccess = isSuccess)
        }
    }
}

@Composable
fun SetkaPlusVoucherResultBanner(
    message: String,
    isSuccess: Boolean,
    modifier: Modifier = Modifier,
) {
    val bg = if (isSuccess) ElementTheme.colors.bgSuccessSubtle else ElementTheme.colors.bgCriticalSubtle
    val fg = if (isSuccess) ElementTheme.colors.textSuccessPrimary else ElementTheme.colors.textCriticalPrimary
    // The shadow comes before the background and uses the same 12dp shape, so both follow the
    // rounded corners. Padding comes last, so the text sits inside the coloured area.
    Text(
        text = message,
        modifier = modifier
            .fillMaxWidth()
            .shadow(6.dp, RoundedCornerShape(12.dp))
            .background(bg, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        style = ElementTheme.typography.fontBodyMdMedium,
        color = fg,
    )
}
