/*
 * Answers UserServerResolver by delegating to the MatrixClient's userIdServerName, bound in the
 * session scope so each session resolves against its own client.
 */
package io.element.android.libraries.matrix.impl.server

import dev.zacsweers.metro.ContributesBinding
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.server.UserServerResolver

@ContributesBinding(SessionScope::class)
class DefaultUserServerResolver(
    private val matrixClient: MatrixClient,
) : UserServerResolver {
    override fun resolve(): String = matrixClient.userIdServerName()
}
