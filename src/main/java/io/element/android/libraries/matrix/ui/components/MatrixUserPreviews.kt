/*
 * Sample users for previews: three named users with ids made from their lowercased names, and one
 * user whose id, name and avatar can be set.
 */
package io.element.android.libraries.matrix.ui.components

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser

/** Users for previews. */
fun aMatrixUserList(): List<MatrixUser> = listOf("Alice", "Bob", "Carol").map { name ->
    MatrixUser(UserId("@${name.lowercase()}:matrix.org"), displayName = name)
}

fun aMatrixUser(
    id: String = "@alice:server.org",
    displayName: String? = null,
    avatarUrl: String? = null,
) = MatrixUser(UserId(id), displayName, avatarUrl)
