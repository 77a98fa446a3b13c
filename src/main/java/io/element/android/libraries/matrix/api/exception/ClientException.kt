package io.element.android.libraries.matrix.api.exception

/**
 * A request to the homeserver that failed: [MatrixApi] when the server answered with a Matrix
 * error (`errcode` as [code]), [Generic] when no answer came.
 */
sealed class ClientException(message: String, val details: String?) : Exception(message) {
    class MatrixApi(val code: String, message: String, details: String?, val httpStatus: Int = 0) : ClientException(message, details)

    class Generic(message: String, details: String?) : ClientException(message, details)
}
