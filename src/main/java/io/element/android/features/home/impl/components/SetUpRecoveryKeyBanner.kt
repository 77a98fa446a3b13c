/*
 * Shows the home-screen prompt to set up a recovery key. It is an actionable Announcement whose
 * submit and dismiss buttons call the two callbacks the caller passes in. The banner keeps no
 * state of its own, and a day/night preview renders it with no-op handlers.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.element.android.features.home.impl.R
import io.element.android.libraries.designsystem.components.Announcement
import io.element.android.libraries.designsystem.components.AnnouncementType
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight

@Composable
fun SetUpRecoveryKeyBanner(
    onContinueClick: () -> Unit,
    onDismissClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // All three texts are read from string resources, so they follow the app's locale. The
    // caller's modifier is chained with roomListBannerPadding, so any modifier passed in gains the
    // shared room-list banner padding rather than replacing it.
    Announcement(
        title = stringResource(R.string.banner_set_up_recovery_title),
        description = stringResource(R.string.banner_set_up_recovery_content),
        actionableType = AnnouncementType.Actionable(
            buttonText = stringResource(R.string.banner_set_up_recovery_submit),
            onSubmitClick = onContinueClick,
            onDismissClick = onDismissClick,
        ),
        modifier = modifier.roomListBannerPadding(),
    )
}

@PreviewsDayNight
@Composable
fun SetUpRecoveryKeyBannerPreview() = ElementPreview {
    SetUpRecoveryKeyBanner(
        onContinueClick = {},
        onDismissClick = {},
    )
}
