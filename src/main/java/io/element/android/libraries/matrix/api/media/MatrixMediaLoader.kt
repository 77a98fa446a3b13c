package io.element.android.libraries.matrix.api.media

import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import java.io.File

/** A downloaded media file on the device. */
data class MediaFile(val file: File) {
    fun path(): String = file.path
}

/** Loads media of the homeserver. */
interface MatrixMediaLoader {
    suspend fun loadMediaContent(source: MediaSource): Result<ByteArray>

    suspend fun loadMediaThumbnail(source: MediaSource, width: Long, height: Long): Result<ByteArray>

    suspend fun downloadMediaFile(source: MediaSource, mimeType: String?, filename: String?, useCache: Boolean = true): Result<MediaFile>
}

/** The media loader of each open session, for the image loaders that serve mxc:// URLs. */
class SessionMatrixMediaLoaderRegistry {
    private val loaders = java.util.concurrent.ConcurrentHashMap<String, MatrixMediaLoader>()

    fun register(sessionId: SessionId, loader: MatrixMediaLoader) {
        loaders[sessionId.value] = loader
    }

    fun unregister(userId: UserId) {
        loaders.remove(userId.value)
    }

    fun get(sessionId: SessionId): MatrixMediaLoader? = loaders[sessionId.value]
}
