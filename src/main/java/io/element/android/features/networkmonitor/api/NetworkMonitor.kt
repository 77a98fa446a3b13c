package io.element.android.features.networkmonitor.api

import kotlinx.coroutines.flow.StateFlow

enum class NetworkStatus { Connected, Disconnected }

/** Whether the device can reach the network now. */
interface NetworkMonitor {
    val connectivity: StateFlow<NetworkStatus>
}
