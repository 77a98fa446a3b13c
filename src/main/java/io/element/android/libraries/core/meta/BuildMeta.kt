package io.element.android.libraries.core.meta

/**
 * What the build says of the app.
 */
data class BuildMeta(
    val applicationName: String,
    val versionName: String,
)
