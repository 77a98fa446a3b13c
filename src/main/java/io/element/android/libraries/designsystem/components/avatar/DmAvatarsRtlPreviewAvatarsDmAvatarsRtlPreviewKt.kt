/*
 * Wraps the DmAvatarsRtlPreview composable in a Showkase browser entry under the "Avatars" group
 * and exposes it through a public getter.
 */
package io.element.android.libraries.designsystem.components.avatar

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * Built once when the file loads, with the preview lambda deferring composition until the browser
 * renders it.
 */
private val DmAvatarsRtlPreviewAvatarsDmAvatarsRtlPreview = ShowkaseBrowserComponent("io.element.android.libraries.designsystem.components.avatar_DmAvatarsRtlPreview_null_Avatars_DmAvatarsRtlPreview_0_null", "Avatars", "DmAvatarsRtlPreview", "", { DmAvatarsRtlPreview() }, isDefaultStyle = false)

/**
 * Returns that same shared instance on every call.
 */
public fun getDmAvatarsRtlPreviewAvatarsDmAvatarsRtlPreview(): ShowkaseBrowserComponent = DmAvatarsRtlPreviewAvatarsDmAvatarsRtlPreview
