/*
 * Collects foreground push events and updates a refresh key when a match-related push arrives, so
 * code reading that key can react.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.MutableState
import com.app.pulsing.notifications.ForegroundPushEvent
import com.app.pulsing.notifications.PushType
import com.app.pulsing.notifications.normalizedPushKey
import kotlinx.coroutines.flow.FlowCollector

internal class ActivityTreeContentMatchedPushCollector(
    /** Backing state of the matched-push refresh key, bumped on match-related pushes. */
    private val matchedPushRefreshKeyDelegate: MutableState<Long>,
) : FlowCollector<ForegroundPushEvent> {
    override suspend fun emit(value: ForegroundPushEvent) {
        // The push type is normalized before it is checked against the three match wire values;
        // any other type leaves the key unchanged.
        if (normalizedPushKey(value.type) in
            setOf(PushType.MatchFirst.wireValue, PushType.MatchDigest.wireValue, PushType.MatchHighScore.wireValue)
        ) {
            // The key takes the event's sequence number, not an incremented counter.
            matchedPushRefreshKeyDelegate.value = value.sequence
        }
    }
}
