package io.element.android.libraries.matrix.api

import io.element.android.libraries.core.data.ByteSize

/** The size of each store a client keeps on disk; null where it keeps none. */
data class MatrixDatabaseSizes(
    val stateStore: ByteSize? = null,
    val eventCacheStore: ByteSize? = null,
    val mediaStore: ByteSize? = null,
    val cryptoStore: ByteSize? = null,
)
