package io.element.android.features.messages.impl.attachments

import android.net.Uri

/** What the user attaches to a message. */
sealed interface Attachment {
    data class Media(val localMedia: LocalMedia) : Attachment
}

/** A file of the device, and what it is. */
data class LocalMedia(val uri: Uri, val info: MediaInfo)

data class MediaInfo(val mimeType: String)
