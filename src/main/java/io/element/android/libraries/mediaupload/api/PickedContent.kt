package io.element.android.libraries.mediaupload.api

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The bytes of a picked or shared file, read off the main thread. */
suspend fun Context.readContent(uri: Uri): ByteArray = withContext(Dispatchers.IO) {
    contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: error("Cannot read $uri")
}
