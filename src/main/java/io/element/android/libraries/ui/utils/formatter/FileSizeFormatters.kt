/*
 * Gives a composable one file size formatter per context, kept across recompositions and made
 * again only when the context changes.
 */
package io.element.android.libraries.ui.utils.formatter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import io.element.android.libraries.androidutils.filesize.FileSizeFormatter

@Composable
fun rememberFileSizeFormatter(): FileSizeFormatter {
    val context = LocalContext.current
    return remember(context) { FileSizeFormatter(context) }
}
