/*
 * Shows one full-width large button that joins the channel before membership and afterwards
 * toggles notifications, its label offering the opposite of the current muted state.
 */
package io.element.android.features.messages.impl.channel

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.features.messages.impl.R
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ButtonSize

@Composable
fun ChannelSubscriberBottomBar(
    isJoined: Boolean,
    notificationsMuted: Boolean,
    enabled: Boolean,
    onJoin: () -> Unit,
    onToggleNotifications: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Not being joined takes priority over the muted flag, so a non-member always sees the join
    // label whatever notificationsMuted holds.
    val title = when {
        !isJoined -> stringResource(R.string.screen_setka_channel_join)
        notificationsMuted -> stringResource(R.string.screen_setka_channel_enable_notifications)
        else -> stringResource(R.string.screen_setka_channel_disable_notifications)
    }
    // The enabled flag disables the single button for both actions alike.
    Button(
        title,
        onClick = if (!isJoined) onJoin else onToggleNotifications,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        enabled = enabled,
        size = ButtonSize.Large,
    )
}
