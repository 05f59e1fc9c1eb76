/*
 * Forwards a focus acknowledgement and its request to the coordinator's handleFocusAck.
 */
package com.app.pulsing.realtime

import org.json.JSONObject

private fun NotificationRealtimeCoordinator.emitFocusAck(request: ChatFocusRequest, payload: JSONObject) {
    handleFocusAck(request, payload)
}
