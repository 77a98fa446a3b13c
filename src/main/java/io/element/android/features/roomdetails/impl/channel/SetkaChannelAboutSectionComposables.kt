/*
 * Holds one reusable composable that shows the localized prompt text for adding a channel
 * description.
 */
package io.element.android.features.roomdetails.impl.channel

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.features.roomdetails.impl.R
import io.element.android.libraries.designsystem.theme.components.Text

internal object SetkaChannelAboutSectionComposables {
    /**
     * Stored as a composable lambda value rather than a function, so callers can pass it directly
     * wherever composable content is expected.
     */
    val addDescriptionText: @Composable (() -> Unit) = { Text(text = stringResource(R.string.screen_setka_channel_about_add_description)) }
}
