/*
 * Draws the solid send icon, with the send action as its content description. It uses the accent
 * color when sending is possible, and otherwise the secondary icon color at 50% opacity in
 * full-screen mode and 70% outside it.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.CommonStrings

/** The send arrow: on the accent while there is something to send. */
@Composable
fun SendButtonIcon(canSendMessage: Boolean, isFullScreen: Boolean) {
    Icon(
        imageVector = CompoundIcons.SendSolid(),
        contentDescription = stringResource(CommonStrings.action_send),
        tint = if (canSendMessage) ElementTheme.colors.iconAccentPrimary else ElementTheme.colors.iconSecondary.copy(alpha = if (isFullScreen) 0.5f else 0.7f),
    )
}
