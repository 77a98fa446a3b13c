package io.element.android.libraries.matrix.api.media

/** A media file on the homeserver, by its mxc:// URL. */
data class MediaSource(val url: String)
