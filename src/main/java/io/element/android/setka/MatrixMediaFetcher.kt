/*
 * Serves images to Coil from a session's media loader. fetch picks the latest stored session,
 * looks up its loader in the app graph's registry, loads either full content or a thumbnail of the
 * given size, and returns the bytes in memory. Two factories feed it, one for media requests and
 * one for mxc URIs.
 */
package io.element.android.setka

import coil3.ImageLoader
import coil3.Uri
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import okio.Buffer

/**
 * Loads Matrix media for the image loader, a [MediaRequestData] or an mxc:// URL, through the
 * media loader that the current session registered (the Setka Lite wrapper when it wraps it).
 */
class MatrixMediaFetcher(private val request: MediaRequestData, private val options: Options) : Fetcher {
    override suspend fun fetch(): FetchResult {
        val appGraph = (options.context.applicationContext as SetkaApplication).appGraph
        // The latest session is used, whichever session made the request. A missing session,
        // loader or source throws IllegalStateException, which fails the image load.
        val sessionId = checkNotNull(appGraph.sessionStore.getLatestSession()) { "No session" }.userId
        val loader = checkNotNull(appGraph.mediaLoaderRegistry.get(SessionId(sessionId))) { "No media loader for $sessionId" }
        val source = checkNotNull(request.source) { "No media source" }
        val bytes = when (val kind = request.kind) {
            MediaRequestData.Kind.Content -> loader.loadMediaContent(source)
            is MediaRequestData.Kind.Thumbnail -> loader.loadMediaThumbnail(source, kind.width, kind.height)
        }.getOrThrow()
        // The MIME type is left null for the decoder to work out.
        return SourceFetchResult(ImageSource(Buffer().write(bytes), options.fileSystem), null, DataSource.NETWORK)
    }

    class Factory : Fetcher.Factory<MediaRequestData> {
        override fun create(data: MediaRequestData, options: Options, imageLoader: ImageLoader) = MatrixMediaFetcher(data, options)
    }

    class MxcFactory : Fetcher.Factory<Uri> {
        /**
         * Returns null for other schemes, so Coil moves on to its other fetchers. An mxc URI loads
         * as full content.
         */
        override fun create(data: Uri, options: Options, imageLoader: ImageLoader) = data.takeIf { it.scheme == "mxc" }?.let {
            MatrixMediaFetcher(MediaRequestData(MediaSource(it.toString()), MediaRequestData.Kind.Content), options)
        }
    }
}
