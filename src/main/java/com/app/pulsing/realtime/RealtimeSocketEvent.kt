/*
 * Models each event a socket connection passes to its onEvent callback. Most variants carry the
 * raw, possibly null JSON payload for the receiver to decode; ConnectError carries an already
 * decoded RealtimeConnectError, and Disconnected is a singleton with no payload.
 */
package com.app.pulsing.realtime

import com.app.pulsing.feature.chat.data.ChatRealtimeEventName
import org.json.JSONObject

sealed interface RealtimeSocketEvent {
    data class ChatEvent(
        val name: ChatRealtimeEventName,
        val payload: JSONObject?,
    ) : RealtimeSocketEvent

    data class NotificationsInvalidated(val payload: JSONObject?) : RealtimeSocketEvent

    data class PresenceError(val payload: JSONObject?) : RealtimeSocketEvent

    data class ChatReady(val payload: JSONObject?) : RealtimeSocketEvent

    data class ChatSyncRequired(val payload: JSONObject?) : RealtimeSocketEvent

    data class Ready(val payload: JSONObject?) : RealtimeSocketEvent

    data class ConnectError(val value: RealtimeConnectError) : RealtimeSocketEvent

    data class AuthInvalidated(val payload: JSONObject?) : RealtimeSocketEvent

    data object Disconnected : RealtimeSocketEvent
}
