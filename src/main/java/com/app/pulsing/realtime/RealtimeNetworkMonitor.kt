/*
 * Lets callers register a callback for network changes and later stop watching.
 */
package com.app.pulsing.realtime

interface RealtimeNetworkMonitor {
    fun start(onChanged: () -> Unit)
    fun stop()
}
