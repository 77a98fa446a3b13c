/*
 * Shows the home-screen prompt about uploading a server backup as an actionable Announcement. Its
 * submit and dismiss buttons call the caller's two callbacks. Apart from its string resources it
 * is built the same way as the recovery-key banner, and a day/night preview renders it with no-op
 * handlers.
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
fun SetkaServerBackupUploadBanner(
    onContinueClick: () -> Unit,
    onDismissClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is chained with roomListBannerPadding, which gives this banner the
    // same outer spacing as the recovery-key banner.
    Announcement(
        title = stringResource(R.string.banner_setka_server_backup_title),
        description = stringResource(R.string.banner_setka_server_backup_content),
        actionableType = AnnouncementType.Actionable(
            buttonText = stringResource(R.string.banner_setka_server_backup_submit),
            onSubmitClick = onContinueClick,
            onDismissClick = onDismissClick,
        ),
        modifier = modifier.roomListBannerPadding(),
    )
}

@PreviewsDayNight
@Composable
fun SetkaServerBackupUploadBannerPreview() = ElementPreview {
    // Empty lambdas make both buttons do nothing in the preview, so only the layout and the
    // strings can be checked.
    SetkaServerBackupUploadBanner(
        onContinueClick = {},
        onDismissClick = {},
    )
}
