package io.element.android.features.messages.impl.attachments

import android.net.Uri

/** What the user attaches to a message. */
sealed interface Attachment {
    data class Media(val uri: Uri, val mimeType: String) : Attachment
}
