/*
 * Shows a one-line suggestion strip on a subtle primary background, followed by an enable text
 * button and a dismiss text button. Each click goes straight to its callback. The strip holds no
 * state, so the caller decides when it appears and what either click changes. Unlike the
 * Announcement-based banners, it does not add roomListBannerPadding, and only its inner row is
 * padded.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.R
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

@Composable
fun SetkaLiteSuggestionBanner(
    onEnable: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is extended with fillMaxWidth, so the background spans the full width
    // even when the text is short.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = ElementTheme.colors.bgSubtlePrimary,
    ) {
        // The row is padded 16dp at the sides and 10dp at top and bottom. It centres the text and
        // buttons vertically and puts 8dp between neighbouring children.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // weight(1f) gives the message whatever width is left after both buttons are measured.
            // A long translation therefore wraps rather than pushing the buttons off screen.
            Text(
                text = stringResource(id = R.string.screen_home_setka_lite_suggestion),
                modifier = Modifier.weight(1f),
                style = ElementTheme.typography.fontBodySmRegular,
            )
            TextButton(
                text = stringResource(id = R.string.screen_home_setka_lite_suggestion_enable),
                onClick = onEnable,
            )
            TextButton(
                text = stringResource(id = R.string.screen_home_setka_lite_suggestion_dismiss),
                onClick = onDismiss,
            )
        }
    }
}
