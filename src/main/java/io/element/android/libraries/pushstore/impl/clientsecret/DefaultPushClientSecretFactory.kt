/*
 * Provides the app-wide push client secret factory, which makes each secret a new random UUID.
 */
package io.element.android.libraries.pushstore.impl.clientsecret

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import io.element.android.libraries.pushstore.api.clientsecret.PushClientSecretFactory
import java.util.UUID

@ContributesBinding(AppScope::class)
class DefaultPushClientSecretFactory : PushClientSecretFactory {
    /**
     * Each call returns a new version 4 UUID as 36 hyphenated hex characters.
     */
    override fun create(): String = UUID.randomUUID().toString()
}
