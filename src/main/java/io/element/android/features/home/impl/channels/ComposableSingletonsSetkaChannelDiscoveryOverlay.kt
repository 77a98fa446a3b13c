/*
 * Two composable lambdas kept as top-level values, so each access reuses one instance rather than
 * building a new lambda per call site.
 */
package io.element.android.features.home.impl.channels

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.R
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * Shows the localized discovery hint as plain text.
 */
internal val discoverHintText: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.screen_home_channels_discover_hint))
}

/**
 * The localized close-action string doubles as the accessibility description.
 */
internal val discoveryCloseIcon: @Composable () -> Unit = @Composable {
    Icon(
        imageVector = CompoundIcons.Close(),
        contentDescription = stringResource(CommonStrings.action_close),
    )
}
