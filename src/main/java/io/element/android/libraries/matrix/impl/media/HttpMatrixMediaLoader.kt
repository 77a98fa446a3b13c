package io.element.android.libraries.matrix.impl.media

import io.element.android.libraries.matrix.api.media.MatrixMediaLoader
import io.element.android.libraries.matrix.api.media.MediaFile
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.impl.http.HomeserverHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Loads mxc:// media with the session's token from the homeserver's authenticated media API.
 */
class HttpMatrixMediaLoader(
    private val http: HomeserverHttpClient,
    private val accessToken: String,
    private val cacheDir: File = File(System.getProperty("java.io.tmpdir"), "matrix-media"),
) : MatrixMediaLoader {
    /**
     * runCatching catches serverAndId's require. getOrThrow inside mapCatching carries HTTP
     * failures into the same result.
     */
    override suspend fun loadMediaContent(source: MediaSource): Result<ByteArray> =
        runCatching { serverAndId(source) }.mapCatching { (server, id) ->
            http.request("GET", "/_matrix/client/v1/media/download/$server/$id", accessToken = accessToken).getOrThrow()
        }

    override suspend fun loadMediaThumbnail(source: MediaSource, width: Long, height: Long): Result<ByteArray> =
        runCatching { serverAndId(source) }.mapCatching { (server, id) ->
            http.request("GET", "/_matrix/client/v1/media/thumbnail/$server/$id?width=$width&height=$height", accessToken = accessToken).getOrThrow()
        }

    override suspend fun downloadMediaFile(source: MediaSource, mimeType: String?, filename: String?, useCache: Boolean): Result<MediaFile> =
        runCatching { serverAndId(source) }.mapCatching { (server, id) ->
            val dir = File(cacheDir, "$server/$id".replace(Regex("[^A-Za-z0-9._-]"), "_"))
            // Only the last path segment of the name is kept, so "a/b.png" is saved as "b.png"
            // inside the folder. Without a name, the media id is used.
            val file = File(dir, File(filename ?: id).name)
            // With useCache false, the file is downloaded again and overwritten every time.
            if (!useCache || !file.exists()) {
                val bytes = loadMediaContent(source).getOrThrow()
                withContext(Dispatchers.IO) {
                    dir.mkdirs()
                    file.writeBytes(bytes)
                }
            }
            MediaFile(file)
        }

    private fun serverAndId(source: MediaSource): Pair<String, String> {
        val path = source.url.removePrefix("mxc://")
        require(path != source.url && path.contains('/')) { "Not an mxc URL: ${source.url}" }
        // The split is at the first slash: "hs.org/abc/def" gives server "hs.org" and id
        // "abc/def".
        return path.substringBefore('/') to path.substringAfter('/')
    }
}
