/*
 * Three transfer categories: upload, download and sync.
 */
package io.element.android.libraries.setkalite.api

enum class TransferKind {
    UPLOAD,
    DOWNLOAD,
    SYNC,
}
