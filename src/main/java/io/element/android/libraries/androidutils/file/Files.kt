package io.element.android.libraries.androidutils.file

import timber.log.Timber
import java.io.File

/**
 * Deletes the file, logging instead of throwing when it cannot.
 */
fun File.safeDelete() {
    if (!exists()) return
    runCatching { delete() }
        .onFailure { Timber.e(it, "Could not delete $path") }
        .onSuccess { deleted -> if (!deleted) Timber.w("Could not delete $path") }
}
