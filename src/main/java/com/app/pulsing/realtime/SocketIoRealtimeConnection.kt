/*
 * Adapts one Socket.IO client socket to RealtimeSocketConnection. Server events arrive through
 * listeners attached in the constructor and are wrapped as RealtimeSocketEvent values for onEvent.
 * Heartbeat, chat subscription and chat focus are emits whose first acknowledgement argument is
 * handed back as a JSONObject, or null. The socket opens only on connect(), and close() removes
 * every listener before disconnecting.
 */
package com.app.pulsing.realtime

import com.app.pulsing.feature.chat.data.ChatRealtimeEventName
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import org.json.JSONArray
import org.json.JSONObject

internal class SocketIoRealtimeConnection(
    apiOrigin: URI,
    accessToken: String,
    private val onEvent: (RealtimeSocketEvent) -> Unit,
) : RealtimeSocketConnection {
    /**
     * The socket is built with options derived from the access token, but creating it does not
     * open a connection.
     */
    private val socket: Socket = IO.socket(apiOrigin, socketOptions(accessToken))

    init {
        // Listeners are attached before connect() can be called, so events from the first
        // connection reach onEvent.
        registerListeners(socket)
    }

    override fun connect() {
        socket.connect()
    }

    /**
     * The heartbeat carries no payload, and an acknowledgement with no argument or a non-object
     * argument reaches the callback as null.
     */
    override fun heartbeat(onAcknowledged: (JSONObject?) -> Unit) {
        socket.emit(
            "presence:heartbeat",
            Ack { arguments ->
                onAcknowledged(arguments.firstOrNull() as? JSONObject)
            },
        )
    }

    override fun subscribeChat(onAcknowledged: (JSONObject?) -> Unit) {
        // The contract version and capability list here must match what the server accepts for
        // chat subscription.
        val payload =
            JSONObject()
                .put("chatContractVersion", 1)
                .put("capabilities", JSONArray().put("text.v1"))

        socket.emit(
            "chat:subscribe",
            payload,
            Ack { arguments ->
                onAcknowledged(arguments.firstOrNull() as? JSONObject)
            },
        )
    }

    override fun setChatFocus(
        input: ChatFocusRequest,
        onAcknowledged: (JSONObject?) -> Unit,
    ) {
        // A null lease or conversation id is sent as an explicit JSON null, because JSONObject.put
        // with a Kotlin null would drop the key.
        val payload =
            JSONObject()
                .put("chatContractVersion", 1)
                .put("requestId", input.requestId)
                .put("clientFocusEpoch", input.clientFocusEpoch)
                .put("expectedFocusLeaseId", input.expectedFocusLeaseId ?: JSONObject.NULL)
                .put("conversationId", input.conversationId ?: JSONObject.NULL)

        socket.emit(
            "chat:focus:set",
            payload,
            Ack { arguments ->
                onAcknowledged(arguments.firstOrNull() as? JSONObject)
            },
        )
    }

    override fun close() {
        // Listeners are removed before disconnecting, so the disconnect event raised by this call
        // is never passed to onEvent.
        socket.off()
        socket.disconnect()
    }

    private fun registerListeners(target: Socket) {
        target.on("presence:ready") { arguments ->
            onEvent(RealtimeSocketEvent.Ready(arguments.jsonObject()))
        }
        target.on("notifications:invalidated") { arguments ->
            onEvent(RealtimeSocketEvent.NotificationsInvalidated(arguments.jsonObject()))
        }
        target.on("auth:invalidated") { arguments ->
            onEvent(RealtimeSocketEvent.AuthInvalidated(arguments.jsonObject()))
        }
        target.on("presence:error") { arguments ->
            onEvent(RealtimeSocketEvent.PresenceError(arguments.jsonObject()))
        }
        target.on("chat:ready") { arguments ->
            onEvent(RealtimeSocketEvent.ChatReady(arguments.jsonObject()))
        }
        target.on("chat:sync:required") { arguments ->
            onEvent(RealtimeSocketEvent.ChatSyncRequired(arguments.jsonObject()))
        }
        // These five chat events all become ChatEvent and differ only by their
        // ChatRealtimeEventName.
        registerChatEvent(target, "chat:message:created", ChatRealtimeEventName.MessageCreated)
        registerChatEvent(target, "chat:receipt:updated", ChatRealtimeEventName.ReceiptUpdated)
        registerChatEvent(target, "chat:badge:updated", ChatRealtimeEventName.BadgeUpdated)
        registerChatEvent(target, "chat:conversation:invalidated", ChatRealtimeEventName.ConversationInvalidated)
        registerChatEvent(target, "chat:policy:invalidated", ChatRealtimeEventName.PolicyInvalidated)
        // Only the first argument of a connect error is decoded, and any others are ignored.
        target.on(Socket.EVENT_CONNECT_ERROR) { arguments ->
            onEvent(RealtimeSocketEvent.ConnectError(decodeConnectError(arguments.firstOrNull())))
        }
        // The disconnect reason argument is discarded.
        target.on(Socket.EVENT_DISCONNECT) {
            onEvent(RealtimeSocketEvent.Disconnected)
        }
    }

    private fun registerChatEvent(
        target: Socket,
        event: String,
        name: ChatRealtimeEventName,
    ) {
        target.on(event) { arguments ->
            onEvent(RealtimeSocketEvent.ChatEvent(name, arguments.jsonObject()))
        }
    }
}
