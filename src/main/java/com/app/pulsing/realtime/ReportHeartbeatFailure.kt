/*
 * Forwards a heartbeat failure payload to the coordinator's handleHeartbeatFailure.
 */
package com.app.pulsing.realtime

import org.json.JSONObject

private suspend fun NotificationRealtimeCoordinator.reportHeartbeatFailure(payload: JSONObject) {
    handleHeartbeatFailure(payload)
}
