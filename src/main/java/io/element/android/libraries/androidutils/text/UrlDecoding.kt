package io.element.android.libraries.androidutils.text

import java.net.URLDecoder

/**
 * The string with its %-escapes decoded (UTF-8); returned unchanged when it cannot be decoded.
 */
fun String.urlDecoded(): String = runCatching { URLDecoder.decode(this, "UTF-8") }.getOrDefault(this)
