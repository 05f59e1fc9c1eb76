/*
 * Supplies the Socket.IO connection, and each create call returns a new socket that is not yet
 * connected.
 */
package com.app.pulsing.realtime

import java.net.URI

class SocketIoRealtimeConnectionFactory : RealtimeSocketConnectionFactory {
    override fun create(
        apiOrigin: URI,
        accessToken: String,
        onEvent: (RealtimeSocketEvent) -> Unit,
    ): RealtimeSocketConnection = SocketIoRealtimeConnection(apiOrigin, accessToken, onEvent)
}
