/*
 * Computes how much disk space the current session uses, split by storage category and by room. It
 * walks the session's cache and data directories and buckets each file by keywords in its path or
 * by its extension. It also adds the file's size to every room whose id tokens appear in the path.
 * The scanned totals are then reconciled with sizes reported by the Matrix client: media
 * categories are scaled up to the media store size, the database category is raised to the
 * reported store sizes, and any remaining gap to the reported cache size goes to OTHER. Each data
 * source is read inside runCatching, so a failing source contributes zeros instead of aborting the
 * whole computation.
 */
package io.element.android.features.preferences.impl.tasks

import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.data.ByteUnit
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.roomlist.RoomListService
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.sessionstorage.api.SessionStore
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import timber.log.Timber
import java.io.File

@ContributesBinding(SessionScope::class)
@Inject
class DefaultComputeStorageBreakdownUseCase(
    private val matrixClient: MatrixClient,
    private val roomListService: RoomListService,
    private val sessionStore: SessionStore,
    private val coroutineDispatchers: CoroutineDispatchers,
) : ComputeStorageBreakdownUseCase {
    /**
     * Runs on the IO dispatcher because it walks the file system with blocking File calls.
     */
    override suspend fun invoke(): StorageBreakdown = withContext(coroutineDispatchers.io) {
        // Every category is seeded with zero, so getValue below cannot throw and categories the
        // scan never hits can still receive reported sizes.
        val sizes = StorageCategory.entries.associateWithTo(mutableMapOf()) { 0L }
        val roomSizes = mutableMapOf<RoomId, Long>()

        // Waits at most three seconds for the first room summary emission; a timeout, an error or
        // no emission gives no rooms, which leaves the room breakdown empty while categories are
        // still computed.
        val rooms = runCatching {
            withTimeout(3.seconds) {
                roomListService.allRooms.summaries.firstOrNull()
            }.orEmpty()
        }.getOrDefault(emptyList())
        // Tokens are built once per room so the per-file matching only does substring checks.
        val roomTokens = rooms.associate { it.roomId to roomPathTokensFor(it.roomId.value) }

        runCatching {
            val session = sessionStore.getSession(matrixClient.sessionId)
            if (session != null) {
                // Directories that do not exist are skipped, unreadable subdirectories are ignored
                // by onFail, and recursion stops at depth 24.
                listOf(File(session.cachePath), File(session.sessionPath))
                    .filter { it.exists() }
                    .forEach { root ->
                        root.walkTopDown()
                            .onFail { _, _ -> Unit }
                            .maxDepth(24)
                            .filter { it.isFile }
                            .forEach { file ->
                                val size = file.length()
                                val category = categorizeFile(file)
                                sizes[category] = sizes.getValue(category) + size
                                // The same bytes count once toward a category and, separately,
                                // toward each matching room.
                                assignRoomSize(file, roomTokens, roomSizes, size)
                            }
                    }
            }
        }.onFailure { Timber.w(it, "Failed to scan session cache files") }

        var mediaBytes = 0L
        var databaseBytes = 0L
        runCatching {
            // A failed Result, a thrown exception or a null store leaves that figure at zero,
            // which turns the corresponding adjustment below into a no-op.
            matrixClient.getDatabaseSizes().getOrNull()?.let { matrixDatabaseSizes ->
                mediaBytes = matrixDatabaseSizes.mediaStore?.into(ByteUnit.BYTES) ?: 0L
                databaseBytes = listOfNotNull(
                    matrixDatabaseSizes.stateStore,
                    matrixDatabaseSizes.eventCacheStore,
                    matrixDatabaseSizes.cryptoStore
                ).sumOf { it.into(ByteUnit.BYTES) }
            }
        }.onFailure {
            Timber.w(it, "Failed to read database sizes")
        }

        val mediaCategories = listOf(
            StorageCategory.PHOTOS,
            StorageCategory.VIDEOS,
            StorageCategory.VOICE,
            StorageCategory.FILES
        )
        val scannedMediaBytes = mediaCategories.sumOf { sizes.getValue(it) }
        // Scale the scanned media categories up to the size reported by the SDK media store
        if (mediaBytes > scannedMediaBytes && scannedMediaBytes > 0L) {
            // Example: the scan finds photos 30, videos 10, voice 0 and files 10, so 50 scanned
            // bytes; with 100 reported media bytes the scale is 2.0, giving 60, 20, 0 and 20.
            // toLong truncates fractional bytes.
            val scale = mediaBytes.toDouble() / scannedMediaBytes.toDouble()
            mediaCategories.forEach { category ->
                sizes[category] = (sizes.getValue(category).toDouble() * scale).toLong()
            }
        } else if (mediaBytes > scannedMediaBytes) {
            // With no scanned media there is nothing to scale by, so the whole reported media size
            // is attributed to PHOTOS.
            sizes[StorageCategory.PHOTOS] = sizes.getValue(StorageCategory.PHOTOS) + mediaBytes
        }

        val currentStateStoreBytes = sizes.getValue(StorageCategory.DATABASE)
        // When the scan already found at least as many database bytes as the SDK reports, the
        // scanned amount is kept, since it already includes the reported bytes.
        if (databaseBytes > currentStateStoreBytes) {
            sizes[StorageCategory.DATABASE] = databaseBytes
        }

        // If this call fails, the value is 0, so OTHER gets no top-up.
        val reportedCacheSize = runCatching { matrixClient.getCacheSize() }.getOrDefault(0L)
        val scannedTotal = sizes.values.sum()
        if (reportedCacheSize > scannedTotal) {
            // Example: if categories sum to 500 and the client reports 800, OTHER grows by 300, so
            // the sum then equals the reported size.
            sizes[StorageCategory.OTHER] = sizes.getValue(StorageCategory.OTHER) + (reportedCacheSize - scannedTotal)
        }

        // Zero-size categories are dropped and the rest are ordered largest first.
        val categories = sizes
            .map { (category, sizeBytes) -> StorageCategoryBreakdown(category, sizeBytes) }
            .filter { it.sizeBytes > 0L }
            .sortedByDescending { it.sizeBytes }

        val roomBreakdowns = buildRoomBreakdown(rooms, roomSizes)
        StorageBreakdown(
            totalBytes = categories.sumOf { it.sizeBytes }.coerceAtLeast(reportedCacheSize),
            categories = categories,
            rooms = roomBreakdowns
        )
    }

    private fun buildRoomBreakdown(
        rooms: List<RoomSummary>,
        roomSizes: Map<RoomId, Long>,
    ): List<RoomStorageBreakdown> {
        if (rooms.isEmpty()) return emptyList()
        return rooms
            .mapNotNull { room ->
                val sizeBytes = roomSizes[room.roomId] ?: 0L
                // Rooms with no matched bytes are omitted; a null or blank room name falls back to
                // the raw room id.
                if (sizeBytes <= 0L) return@mapNotNull null
                RoomStorageBreakdown(
                    room.roomId,
                    room.info.name.orEmpty().ifBlank { room.roomId.value },
                    sizeBytes = sizeBytes,
                )
            }
            .sortedByDescending { it.sizeBytes }
    }

    private fun assignRoomSize(
        file: File,
        roomTokens: Map<RoomId, Set<String>>,
        roomSizes: MutableMap<RoomId, Long>,
        sizeBytes: Long,
    ) {
        val path = file.path
        // A file is added to every room with a matching token, so room sizes can overlap and sum
        // to more than the bytes scanned.
        roomTokens.forEach { (roomId, tokens) ->
            if (tokens.any { token -> path.contains(token, ignoreCase = true) }) {
                roomSizes[roomId] = (roomSizes[roomId] ?: 0L) + sizeBytes
            }
        }
    }

    private fun roomPathTokensFor(roomId: String): Set<String> {
        // Example: "!abc:example.org" yields the tokens "!abc:example.org", "!abc%3Aexample.org",
        // "!abc_example.org" and the local part "abc". This covers ids written as-is, URL-encoded
        // or with the colon replaced.
        val localPart = roomId.removePrefix("!").substringBefore(':')
        return buildSet {
            add(roomId)
            add(roomId.replace(":", "%3A"))
            add(roomId.replace(":", "_"))
            if (localPart.isNotBlank()) add(localPart)
        }
    }

    private fun categorizeFile(file: File): StorageCategory {
        val path = file.path.lowercase()
        val extension = file.extension.lowercase()
        // Branch order matters: path keywords are tested on the whole path before extensions, so
        // "/media/image/voice.png" is VOICE and a ".db" file under a "video" directory is VIDEOS.
        return when {
            path.contains("voice") || path.contains("audio") || path.contains("m4a") || path.contains("opus") -> StorageCategory.VOICE
            path.contains("video") || path.contains("thumbnail_video") -> StorageCategory.VIDEOS
            path.contains("image") || path.contains("photo") || path.contains("thumbnail") -> StorageCategory.PHOTOS
            extension in setOf("3gp", "avi", "mkv", "mp4", "mov", "webm") -> StorageCategory.VIDEOS
            extension in setOf("aac", "amr", "m4a", "mp3", "ogg", "opus", "wav") -> StorageCategory.VOICE
            extension in setOf("bmp", "gif", "heic", "heif", "jpeg", "jpg", "png", "webp") -> StorageCategory.PHOTOS
            extension in setOf("db", "sqlite", "sqlite3", "wal", "shm") -> StorageCategory.DATABASE
            extension in setOf("doc", "docx", "pdf", "txt", "zip", "rar", "7z") -> StorageCategory.FILES
            else -> StorageCategory.OTHER
        }
    }
}
