package io.element.android.libraries.matrix.ui.components

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser

/** Users for previews. */
fun aMatrixUserList(): List<MatrixUser> = listOf("Alice", "Bob", "Carol").map { name ->
    MatrixUser(UserId("@${name.lowercase()}:matrix.org"), displayName = name)
}
