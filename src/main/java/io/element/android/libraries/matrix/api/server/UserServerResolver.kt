package io.element.android.libraries.matrix.api.server

/** The server name of the session's user. */
interface UserServerResolver {
    fun resolve(): String
}
