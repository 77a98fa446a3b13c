/*
 * Holds fixed composable lambdas for the advanced settings UI, each rendering one label, one
 * description or a dialog. They are stored once as top-level values, so the same lambda instance
 * is passed wherever it is used as a content slot. Each text lambda resolves its string through
 * stringResource when composed, so the text follows the current locale. None take parameters or
 * share state, so they can be composed in any order.
 */
package io.element.android.features.preferences.impl.advanced

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.designsystem.theme.components.ListSupportingText
import io.element.android.libraries.designsystem.theme.components.ListSupportingTextDefaults
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import io.element.android.libraries.ui.strings.R as StringsR

/**
 * Unlike the other labels, this string comes from the shared strings module (StringsR) rather than
 * this feature's own R.
 */
internal val actionViewSource: @Composable () -> Unit =
    { Text(text = stringResource(StringsR.string.action_view_source)) }

internal val viewSourceDescription: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_view_source_description)) }

internal val sharePresence: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_share_presence)) }

internal val sharePresenceDescription: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_share_presence_description)) }

internal val mediaCompressionTitle: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_media_compression_title)) }

internal val mediaCompressionDescription: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_media_compression_description)) }

internal val optimiseImageUploadQualityTitle: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_optimise_image_upload_quality_title)) }

internal val optimiseImageUploadQualityDescription: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_optimise_image_upload_quality_description)) }

internal val optimiseVideoUploadQualityTitle: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_optimise_video_upload_quality_title)) }

/**
 * Uses ListSupportingText with padding set to None, so it adds no padding of its own. The other
 * text lambdas use plain Text.
 */
internal val showMediaTimelineSubtitle: @Composable () -> Unit =
    {
        ListSupportingText(
            text = stringResource(R.string.screen_advanced_settings_show_media_timeline_subtitle),
            contentPadding = ListSupportingTextDefaults.Padding.None,
        )
    }

/**
 * This lambda and the next two are the labels for the three media timeline choices: always hide,
 * private rooms and always show.
 */
internal val showMediaTimelineAlwaysHide: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_show_media_timeline_always_hide)) }

internal val showMediaTimelinePrivateRooms: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_show_media_timeline_private_rooms)) }

internal val showMediaTimelineAlwaysShow: @Composable () -> Unit =
    { Text(text = stringResource(R.string.screen_advanced_settings_show_media_timeline_always_show)) }

/**
 * Renders the video quality dialog with STANDARD preselected and callbacks that do nothing, so
 * picking a preset or dismissing has no effect from this lambda.
 */
internal val videoQualitySelectorDialogLambda: @Composable () -> Unit =
    {
        VideoQualitySelectorDialog(
            preset = VideoCompressionPreset.STANDARD,
            onSelectPreset = {},
            onDismiss = {},
        )
    }
