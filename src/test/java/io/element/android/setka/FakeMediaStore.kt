/*
 * Serves test files to the app through Robolectric under the media store's authority. add writes
 * the bytes to a temp file and returns an image or video content URI ending in the entry's id.
 * query on such a URI returns the entry's display name; any other URI lists every entry with its
 * id, MIME type and media type. openFile and getType resolve a URI the same way, by its last path
 * segment. Writes through the provider change nothing.
 */
package io.element.android.setka

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import org.robolectric.Robolectric
import java.io.File

/**
 * The device's media store as a test gives it: files put in it are listed as the gallery's photos
 * and read as any picked content is.
 */
class FakeMediaStore : ContentProvider() {
    private class Entry(val id: Long, val name: String, val mimeType: String, val file: File)

    private val entries = mutableListOf<Entry>()

    /** Adds a file; returns its content URI. */
    fun add(name: String, mimeType: String, bytes: ByteArray): Uri {
        /**
         * Ids start at 1 and follow insertion order, and entries are never removed, so size + 1
         * stays unique: the third add gets id 3.
         */
        val id = entries.size + 1L
        val file = File.createTempFile("media", name).apply { writeBytes(bytes) }
        entries += Entry(id, name, mimeType, file)
        /**
         * The collection is picked by MIME prefix only. entry() looks at the last segment alone,
         * so either base resolves to the same entry.
         */
        val base = if (mimeType.startsWith("video/")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return Uri.withAppendedPath(base, id.toString())
    }

    /**
     * Returns null when the last segment is not an entry id, as for a collection URI.
     */
    private fun entry(uri: Uri) = entries.firstOrNull { it.id.toString() == uri.lastPathSegment }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // A one-entry URI gets a single DISPLAY_NAME row. Projection, selection and sort order are
        // ignored throughout.
        entry(uri)?.let { return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(it.name)) } }
        val cursor = MatrixCursor(arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE))
        // Reversed so the newest file comes first: entries added as 1, 2, 3 are listed 3, 2, 1.
        entries.reversed().forEach { entry ->
            val mediaType = if (entry.mimeType.startsWith("video/")) MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO else MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            cursor.addRow(arrayOf<Any>(entry.id, entry.mimeType, mediaType))
        }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(entry(uri)!!.file, ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String? = entry(uri)?.mimeType

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /**
         * Registering under MediaStore.AUTHORITY makes the app's media-store URIs resolve to this
         * instance.
         */
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
