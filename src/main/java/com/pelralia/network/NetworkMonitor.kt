/*
 * Publishes connectivity as a StateFlow. The first value comes from NetworkUtils.hasNetwork. After
 * that, a default-network callback registered at construction sets true on onAvailable and false
 * on onLost. checkNow() re-reads hasNetwork and overwrites whatever the callbacks last set.
 */
package com.pelralia.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the device has a network, kept current by ConnectivityManager's default-network
 * callbacks.
 */
@Singleton
class NetworkMonitor @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val connected = MutableStateFlow(NetworkUtils.hasNetwork(context))

    init {
        // If the ConnectivityManager service is missing, no callback is registered and the value
        // changes only through checkNow().
        context.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) { connected.value = true }
                override fun onLost(network: Network) { connected.value = false }
            }
        )
    }

    fun isConnected(): StateFlow<Boolean> = connected

    fun checkNow() {
        connected.value = NetworkUtils.hasNetwork(context)
    }
}
