package io.element.android.appconfig

/**
 * The per-upload cap of 50 MiB (52,428,800 bytes) is half the 100 MiB (104,857,600 bytes) content
 * limit.
 */
object RageshakeConfig {
    const val BUG_REPORT_URL = "https://rageshakes.element.io/api/submit"
    const val BUG_REPORT_APP_NAME = "element-x-android"

    /**
     * Max bytes of log files per upload request.
     */
    const val MAX_LOG_UPLOAD_SIZE = 50L * 1024L * 1024L

    /**
     * 100 MB content limit - we may only use part of it for each server upload.
     */
    const val MAX_LOG_CONTENT_SIZE = 1024L * 1024L * 100L

    /**
     * 1M lines of log.
     */
    const val MAX_LOG_LINES_SIZE = 1000_000
}
