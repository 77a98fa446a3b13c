/*
 * Keeps a state flow of whether the device has a connected network, seeded from the active network
 * and then updated by the default network callback.
 */
package io.element.android.features.networkmonitor.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Follows the default network of the device.
 */
class DefaultNetworkMonitor(context: Context) : NetworkMonitor {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    /**
     * Declared after the manager, which it reads while being initialised; without a manager it
     * starts Disconnected, no callback is registered and it stays so.
     */
    private val status = MutableStateFlow(currentStatus())
    override val connectivity: StateFlow<NetworkStatus> = status

    init {
        connectivityManager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                status.value = NetworkStatus.Connected
            }

            // Re-reads the active network instead of setting Disconnected, in case another network
            // is still up.
            override fun onLost(network: Network) {
                status.value = currentStatus()
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun currentStatus(): NetworkStatus =
        if (connectivityManager?.activeNetworkInfo?.isConnected == true) NetworkStatus.Connected else NetworkStatus.Disconnected
}
