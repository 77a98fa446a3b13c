package io.element.android.libraries.pushstore.api.clientsecret

/** Makes the secret a pusher is registered with, so that pushes are matched to their session. */
interface PushClientSecretFactory {
    fun create(): String
}
