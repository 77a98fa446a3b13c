/*
 * Sends one picked media attachment through the presenter, passing its local URI, MIME type and
 * optional reply target.
 */
package io.element.android.features.messages.impl.messagecomposer

import io.element.android.features.messages.impl.attachments.Attachment

internal class SendAttachmentAction(
    private val presenter: MessageComposerPresenter,
    private val attachment: Attachment,
    private val inReplyToEventId: String?,
) {
    suspend operator fun invoke() {
        // This cast throws ClassCastException for any non-media attachment, so callers must pass
        // Attachment.Media.
        attachment as Attachment.Media
        presenter.sendMedia(
            uri = attachment.localMedia.uri,
            mimeType = attachment.localMedia.info.mimeType,
            inReplyToEventId = inReplyToEventId,
        )
    }
}
