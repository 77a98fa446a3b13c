package io.element.android.libraries.matrix.api

/** Events given to the client from elsewhere could not be imported. */
class MatrixClientImportEventsException(message: String) : Exception(message)

/** What an import of room events did. */
data class ImportedRoomEvents(val importedCount: Int)
