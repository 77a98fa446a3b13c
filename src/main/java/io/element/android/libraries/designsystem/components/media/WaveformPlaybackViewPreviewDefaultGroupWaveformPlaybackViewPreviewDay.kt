package io.element.android.libraries.designsystem.components.media

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

// Showkase browser entry for the day variant of WaveformPlaybackViewPreview.
public val WaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewDay: ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey = "io.element.android.libraries.designsystem.components.media_WaveformPlaybackViewPreview_null_DefaultGroup_WaveformPlaybackViewPreview-Day_0_null",
    group = "Default Group",
    componentName = "WaveformPlaybackViewPreview - Day",
    componentKDoc = "",
    component = @Composable { WaveformPlaybackViewPreview() },
    isDefaultStyle = false
)
