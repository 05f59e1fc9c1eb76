/*
 * Watches the device's default network and calls the caller's callback when it meaningfully
 * changes. start registers one default-network callback. Availability and capability events are
 * reduced to a fingerprint and published only when it differs from the last one. Loss clears the
 * fingerprint and always publishes. stop unregisters and resets state so start can run again.
 */
package com.app.pulsing.realtime

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class AndroidRealtimeNetworkMonitor(context: Context) : RealtimeNetworkMonitor {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
    private var callback: ConnectivityManager.NetworkCallback? = null
    private var lastFingerprint: String? = null

    override fun start(onChanged: () -> Unit) {
        // A second start while registered is ignored, even with a different onChanged.
        if (callback != null) return
        val activeNetwork = connectivityManager.activeNetwork
        // Seeds the fingerprint so an event for the already-active network with unchanged
        // capabilities is not published.
        lastFingerprint = activeNetwork?.let { fingerprint(it) }
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                publishIfChanged(network, onChanged)
            }

            override fun onLost(network: Network) {
                // Clearing forces the next onAvailable to publish, even for the same network.
                lastFingerprint = null
                onChanged()
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities,
            ) {
                publishIfChanged(network, onChanged, networkCapabilities)
            }
        }
        val registered = runCatching {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        }.isSuccess
        // After a failed registration, callback stays null, so start can be retried.
        if (registered) {
            callback = networkCallback
        }
    }

    override fun stop() {
        // Without a registered callback, stop does nothing.
        val registered = callback ?: return
        callback = null
        lastFingerprint = null
        runCatching { connectivityManager.unregisterNetworkCallback(registered) }
    }

    private fun publishIfChanged(
        network: Network,
        onChanged: () -> Unit,
        capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network),
    ) {
        // A network printing as 100 on validated Wi-Fi gives "100:false:true:false:true"; losing
        // validation flips the last field and publishes.
        val next = fingerprint(network, capabilities)
        if (next == lastFingerprint) return
        lastFingerprint = next
        onChanged()
    }

    // Identifies the network together with its transports and validation state, so only real changes are published.
    private fun fingerprint(
        network: Network,
        capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network),
    ): String {
        return buildString {
            append(network)
            append(':')
            append(capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true)
            append(':')
            append(capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true)
            append(':')
            append(capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true)
            append(':')
            append(capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true)
        }
    }
}
