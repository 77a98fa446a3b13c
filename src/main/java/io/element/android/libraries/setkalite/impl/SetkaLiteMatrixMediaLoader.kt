/*
 * Wraps a MatrixMediaLoader so that, when lite mode is on, each content, thumbnail or file fetch
 * first waits on the media gate and then reports its outcome to the transfer queue. With lite mode
 * off, every call goes straight to the delegate. All three loaders route through one helper, which
 * derives the gate key and transfer id from the media URL.
 */
package io.element.android.libraries.setkalite.impl

import io.element.android.libraries.matrix.api.media.MatrixMediaLoader
import io.element.android.libraries.matrix.api.media.MediaFile
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.setkalite.api.SetkaLiteMediaGate
import io.element.android.libraries.setkalite.api.SetkaLiteMediaTransferIds
import io.element.android.libraries.setkalite.api.SetkaTransferQueue

class SetkaLiteMatrixMediaLoader(
    private val delegate: MatrixMediaLoader,
    private val mediaGate: SetkaLiteMediaGate,
    private val transferQueue: SetkaTransferQueue,
    @Suppress("UNUSED_PARAMETER") private val httpScheduler: SetkaLiteHttpScheduler,
) : MatrixMediaLoader {

    override suspend fun loadMediaContent(source: MediaSource): Result<ByteArray> = run {
        val url = source.url
        runThrottled("media-content", url) {
            delegate.loadMediaContent(source)
        }
    }

    override suspend fun loadMediaThumbnail(
        source: MediaSource,
        width: Long,
        height: Long,
    ): Result<ByteArray> = run {
        val url = source.url
        runThrottled("media-thumb", url) {
            delegate.loadMediaThumbnail(source, width, height)
        }
    }

    override suspend fun downloadMediaFile(
        source: MediaSource,
        mimeType: String?,
        filename: String?,
        useCache: Boolean,
    ): Result<MediaFile> = run {
        // Keyed by the URL, so downloads of different media with the same filename get their own
        // gate key and transfer id.
        runThrottled("media-file", source.url) {
            delegate.downloadMediaFile(source, mimeType, filename, useCache)
        }
    }

    /**
     * Runs [fetch] directly when lite mode is off; otherwise waits on the media gate first
     * and reports the outcome to the transfer queue.
     */
    private suspend fun <T> runThrottled(
        kind: String,
        transferKey: String?,
        fetch: suspend () -> Result<T>,
    ): Result<T> {
        // The flag is read once per call, so a fetch that has already passed this check keeps its
        // mode even if lite mode is toggled while it runs.
        if (!mediaGate.isLiteEnabled.value) {
            return fetch()
        }
        // A null URL falls back to the kind, so all null-URL fetches of one kind share a key; for
        // example, every such thumbnail uses "media-thumb".
        val key = transferKey ?: kind
        val id = SetkaLiteMediaTransferIds.mediaItemId(key)
        // This suspends until the gate admits the download, so the delegate is never called before
        // it returns.
        mediaGate.beforeMediaDownload(key)
        return fetch().also { result ->
            if (result.isSuccess) {
                // The delegate reports no partial progress, so progress is set straight to 1 of 1
                // before the item is marked done.
                transferQueue.updateProgress(id, 1L, 1L)
                transferQueue.markDone(id)
            }
            if (result.isFailure) {
                transferQueue.markFailed(id)
            }
        }
    }
}
