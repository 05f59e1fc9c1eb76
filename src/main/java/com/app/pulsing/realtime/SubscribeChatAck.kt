/*
 * Forwards a chat subscribe acknowledgement and its generation to handleChatSubscribeAck.
 */
package com.app.pulsing.realtime

import org.json.JSONObject

private fun NotificationRealtimeCoordinator.subscribeChatAck(
    generation: Long,
    payload: JSONObject
) {
    handleChatSubscribeAck(generation, payload)
}
