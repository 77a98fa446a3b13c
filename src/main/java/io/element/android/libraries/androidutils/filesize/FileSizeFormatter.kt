package io.element.android.libraries.androidutils.filesize

import android.content.Context
import android.text.format.Formatter

/**
 * Formats a byte count as a short human text, such as "1.2 MB".
 */
class FileSizeFormatter(private val context: Context) {
    fun format(fileSize: Long): String = Formatter.formatShortFileSize(context, fileSize)
}
