package io.element.android.libraries.designsystem.components.media

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

// Showkase browser entry for the night variant of WaveformPlaybackViewPreview.
public val WaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewNight1: ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey = "io.element.android.libraries.designsystem.components.media_WaveformPlaybackViewPreview_null_DefaultGroup_WaveformPlaybackViewPreview-Night_1_null",
    group = "Default Group",
    componentName = "WaveformPlaybackViewPreview - Night",
    componentKDoc = "",
    component = @Composable { WaveformPlaybackViewPreview() },
    isDefaultStyle = false
)
