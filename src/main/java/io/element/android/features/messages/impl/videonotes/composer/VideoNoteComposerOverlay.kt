package io.element.android.features.messages.impl.videonotes.composer

import androidx.compose.runtime.Composable
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.R
import io.element.android.libraries.designsystem.theme.components.Icon

/**
 * Icons here pass a null content description, so accessibility services treat them as decorative;
 * whatever control hosts one must supply its own label.
 */
internal val switchCameraIcon: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.SwitchCameraSolid(),
        tint = ElementTheme.colors.iconSecondary,
        contentDescription = null,
    )
}

internal val closeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.Close(),
        tint = ElementTheme.colors.iconSecondary,
        contentDescription = null,
    )
}

/**
 * Stop and send use the accent tint, while switch-camera and close use the secondary tint.
 */
internal val stopIcon: @Composable () -> Unit = {
    Icon(
        resourceId = R.drawable.ic_stop,
        tint = ElementTheme.colors.iconAccentPrimary,
        contentDescription = null,
    )
}

internal val sendIcon: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.SendSolid(),
        tint = ElementTheme.colors.iconAccentPrimary,
        contentDescription = null,
    )
}
