/*
 * Waits the delay, clears reconnectJob, then calls connectWithFreshToken with true.
 */
package com.app.pulsing.realtime

import kotlinx.coroutines.delay

private suspend fun NotificationRealtimeCoordinator.scheduleReconnect(delayMillis: Long) {
    delay(delayMillis)
    reconnectJob = null
    connectWithFreshToken(true)
}
