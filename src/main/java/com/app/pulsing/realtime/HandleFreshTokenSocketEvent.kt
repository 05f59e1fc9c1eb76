/*
 * Passes a socket event and its generation unchanged to handleSocketEvent.
 */
package com.app.pulsing.realtime

private suspend fun NotificationRealtimeCoordinator.handleFreshTokenSocketEvent(
    generation: Long,
    event: RealtimeSocketEvent
) {
    handleSocketEvent(generation = generation, event = event)
}
