/*
 * Fun interface, so a lambda suffices; load reports failures through Result.
 */
package io.element.android.features.home.impl.channels

fun interface SetkaChannelDiscoveryLoader {
    suspend fun load(
        since: String?,
        query: String?,
    ): Result<SetkaChannelDiscoveryPage>
}
