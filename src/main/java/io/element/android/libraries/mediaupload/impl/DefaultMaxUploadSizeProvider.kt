/*
 * Supplies the session's maximum media upload size by asking the Matrix client, and is bound as
 * the provider for the session scope.
 */
package io.element.android.libraries.mediaupload.impl

import dev.zacsweers.metro.ContributesBinding
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.mediaupload.api.MaxUploadSizeProvider

@ContributesBinding(SessionScope::class)
class DefaultMaxUploadSizeProvider(
    private val matrixClient: MatrixClient,
) : MaxUploadSizeProvider {
    /**
     * Passes the client's Result through unchanged and caches nothing, so each call queries the
     * client again.
     */
    override suspend fun getMaxUploadSize(): Result<Long> {
        return matrixClient.getMaxFileUploadSize()
    }
}
