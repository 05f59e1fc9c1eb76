/*
 * Creates a connection bound to an origin and token, pushing socket events to onEvent.
 */
package com.app.pulsing.realtime

import java.net.URI

interface RealtimeSocketConnectionFactory {
    fun create(
        apiOrigin: URI,
        accessToken: String,
        onEvent: (RealtimeSocketEvent) -> Unit,
    ): RealtimeSocketConnection
}
