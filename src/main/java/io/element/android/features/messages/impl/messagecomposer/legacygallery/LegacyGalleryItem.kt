/*
 * Models the in-app gallery: its items, filters, events and screen state, plus a reader that fills
 * the items from the device's media store. LegacyGalleryMediaProvider turns media-store rows into
 * LegacyGalleryItem values that point at the image or video collection. The picker view reads
 * LegacyGalleryPickerState and reports taps back as LegacyGalleryPickerEvent through its
 * eventSink.
 */
package io.element.android.features.messages.impl.messagecomposer.legacygallery

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** A photo or video of the device's gallery. */
data class LegacyGalleryItem(val id: String, val uri: Uri, val mimeType: String, val isVideo: Boolean)

enum class LegacyGalleryFilter { All, Photos, Videos }

sealed interface LegacyGalleryPickerEvent {
    data class ToggleMediaSelection(val item: LegacyGalleryItem) : LegacyGalleryPickerEvent
    data class SetFilter(val filter: LegacyGalleryFilter) : LegacyGalleryPickerEvent
    data object RequestPermission : LegacyGalleryPickerEvent

    /** Sends the selected items, in the order they were picked. */
    data object Confirm : LegacyGalleryPickerEvent
    data object Dismiss : LegacyGalleryPickerEvent
}

/** The in-app gallery: the device's recent media, filtered, and those the user picked. */
data class LegacyGalleryPickerState(
    val isVisible: Boolean,
    val isLoading: Boolean,
    val hasPermission: Boolean,
    val items: List<LegacyGalleryItem>,
    val filter: LegacyGalleryFilter,
    val selectedItems: List<LegacyGalleryItem>,
    val eventSink: (LegacyGalleryPickerEvent) -> Unit,
)

/** The recent photos and videos of the device, from its media store. */
class LegacyGalleryMediaProvider(private val context: Context) {
    /**
     * Queries the external Files collection for image and video rows only, newest DATE_ADDED
     * first. The column indexes 0, 1 and 2 used below follow the projection's order: id, MIME
     * type, media type.
     */
    fun getRecentMedia(limit: Int): List<LegacyGalleryItem> {
        val collection = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE)
        val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}, ${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO})"
        // The cursor is closed by use, and a null cursor from the query gives an empty list
        // through orEmpty.
        return context.contentResolver.query(collection, projection, selection, null, "${MediaStore.Files.FileColumns.DATE_ADDED} DESC")?.use { cursor ->
            buildList {
                // The limit is checked after the cursor has moved. With limit 30 and 100 matching
                // rows the 30 newest are returned, and a limit of zero or less returns an empty
                // list.
                while (cursor.moveToNext() && size < limit) {
                    val id = cursor.getLong(0)
                    val isVideo = cursor.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    // The URI is built on the image or video collection that matches the row's
                    // media type, with the row's id appended.
                    val base = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    // A row with no MIME type gets "video/mp4" or "image/jpeg", depending on its
                    // media type.
                    add(LegacyGalleryItem(id.toString(), ContentUris.withAppendedId(base, id), cursor.getString(1) ?: if (isVideo) "video/mp4" else "image/jpeg", isVideo))
                }
            }
        }.orEmpty()
    }
}
