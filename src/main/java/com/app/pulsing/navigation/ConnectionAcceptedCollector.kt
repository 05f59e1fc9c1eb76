/*
 * Reacts only to connection-accepted foreground pushes, copying their sequence and actor id into
 * Compose state so anything reading that state recomposes.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.MutableState
import com.app.pulsing.notifications.ForegroundPushEvent
import com.app.pulsing.notifications.PushType
import com.app.pulsing.notifications.normalizedPushKey
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionAcceptedCollector(
    private val connectionAcceptedRefreshKey: MutableState<Long>,
    private val connectionAcceptedActorUserId: MutableState<String?>
) : FlowCollector<ForegroundPushEvent> {
    override suspend fun emit(value: ForegroundPushEvent) {
        // The raw type is normalized before comparing with the wire value; any other type leaves
        // both states untouched.
        if (normalizedPushKey(value.type) != PushType.ConnectionAccepted.wireValue) {
            return
        }
        // A new sequence changes the key even when the same actor repeats.
        connectionAcceptedRefreshKey.value = value.sequence
        connectionAcceptedActorUserId.value = value.actorUserId
    }
}
