/*
 * Describes a live realtime session whose requests each report back through a callback receiving
 * an acknowledgement JSON object, which may be null.
 */
package com.app.pulsing.realtime

import org.json.JSONObject

interface RealtimeSocketConnection {
    fun connect()
    fun setChatFocus(
        input: ChatFocusRequest,
        onAcknowledged: (JSONObject?) -> Unit,
    )

    fun subscribeChat(onAcknowledged: (JSONObject?) -> Unit)

    fun heartbeat(onAcknowledged: (JSONObject?) -> Unit)

    fun close()
}
