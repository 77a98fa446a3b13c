/*
 * Lists the phases and outcomes published through the recovery service's syncState.
 */
package io.element.android.libraries.matrix.api.setka

enum class SetkaServerRecoverySyncState {
    Unknown,
    Checking,
    Synced,
    ServerBackupMissing,
    Uploading,
    LoginNotVerified,
    Error,
}
