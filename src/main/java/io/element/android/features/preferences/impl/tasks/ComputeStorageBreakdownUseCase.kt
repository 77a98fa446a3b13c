/*
 * Declares the contract for counting the session's on-device storage, and the plain data it
 * returns: a total, sizes per category and sizes per room, all in bytes.
 */
package io.element.android.features.preferences.impl.tasks

import io.element.android.libraries.matrix.api.core.RoomId

/** What the session keeps on the device, by kind and by room. */
interface ComputeStorageBreakdownUseCase {
    suspend operator fun invoke(): StorageBreakdown
}

/**
 * totalBytes is its own field; nothing here ties it to the sum of categories or rooms.
 */
data class StorageBreakdown(
    val totalBytes: Long,
    val categories: List<StorageCategoryBreakdown>,
    val rooms: List<RoomStorageBreakdown>,
)

enum class StorageCategory { PHOTOS, VIDEOS, VOICE, FILES, DATABASE, OTHER }

data class StorageCategoryBreakdown(val category: StorageCategory, val sizeBytes: Long)

data class RoomStorageBreakdown(val roomId: RoomId, val name: String, val sizeBytes: Long)
