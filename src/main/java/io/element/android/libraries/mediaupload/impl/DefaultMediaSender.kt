/*
 * Turns a picked Uri into a room event. The preprocessor optimises and size-checks the file with
 * the current settings, and the bytes are then loaded into memory and the cache file removed. The
 * Setka Lite gate and the transfer queue are told of the upload before the live timeline sends it.
 * Any error thrown along the way ends as a failed Result.
 */
package io.element.android.libraries.mediaupload.impl

import android.net.Uri
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import io.element.android.libraries.mediaupload.api.MediaSender
import io.element.android.libraries.setkalite.api.SetkaLiteMediaGate
import io.element.android.libraries.setkalite.api.SetkaTransferQueue
import io.element.android.libraries.setkalite.api.TransferKind
import io.element.android.libraries.setkalite.api.TransferQueueItem
import io.element.android.libraries.setkalite.api.TransferState

/**
 * Reads the file, waits its turn behind the Setka Lite gate (while Lite is on), lists it among
 * the transfers, uploads it and sends its event to the room or the thread.
 */
class DefaultMediaSender(
    private val preProcessor: MediaPreProcessor,
    private val room: JoinedRoom,
    private val timelineMode: Timeline.Mode,
    private val mediaOptimizationConfigProvider: MediaOptimizationConfigProvider,
    private val setkaLiteMediaGate: SetkaLiteMediaGate,
    private val setkaTransferQueue: SetkaTransferQueue,
) : MediaSender {
    override suspend fun sendMedia(uri: Uri, mimeType: String, inReplyToEventId: String?, extraContent: Map<String, Boolean>): Result<Unit> = runCatching {
        // deleteOriginal is false, so the picked content is kept. The config is read on each send,
        // so a changed setting applies from the next send on.
        val upload = preProcessor.process(uri, mimeType, deleteOriginal = false, mediaOptimizationConfigProvider.get()).getOrThrow()
        // Only the in-memory bytes are used from here on. The cache file the preprocessor wrote is
        // removed before uploading.
        val data = upload.file.readBytes().also { upload.file.delete() }
        // Runs before the queue entry exists, so if the gate throws, nothing is listed as a
        // transfer.
        setkaLiteMediaGate.beforeMediaUpload(upload.fileName, data.size.toLong())
        // Built from the Uri alone, so sending the same Uri twice yields the same id, and upsert
        // replaces the earlier entry.
        val transferId = "upload-" + uri
        setkaTransferQueue.upsert(TransferQueueItem(transferId, TransferKind.UPLOAD, upload.fileName, 0L, data.size.toLong(), TransferState.ACTIVE))
        // The thread root is passed only in Thread mode and is null otherwise. After the queue is
        // marked, getOrThrow rethrows the failure into runCatching.
        room.liveTimeline.sendFile(data, upload.mimeType, upload.fileName, upload.msgtype, upload.info, (timelineMode as? Timeline.Mode.Thread)?.threadRootId, extraContent)
            .onSuccess { setkaTransferQueue.markDone(transferId) }
            .onFailure { setkaTransferQueue.markFailed(transferId) }
            .getOrThrow()
    }
}
