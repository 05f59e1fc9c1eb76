/*
 * Suspends until the heartbeat acknowledgement deferred completes, then returns its JSON payload.
 */
package com.app.pulsing.realtime

import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

private suspend fun awaitHeartbeatAcknowledgement(
    acknowledgement: CompletableDeferred<JSONObject>
): JSONObject {
    return acknowledgement.await()
}
