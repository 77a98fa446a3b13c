package io.element.android.libraries.matrix.ui.media

import io.element.android.libraries.matrix.api.media.MediaSource

/** What an image view asks the media loader for: a media source, whole or as a thumbnail. */
data class MediaRequestData(
    val source: MediaSource?,
    val kind: Kind,
) {
    sealed interface Kind {
        data object Content : Kind
        data class Thumbnail(val width: Long, val height: Long) : Kind
    }
}
