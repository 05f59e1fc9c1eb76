/*
 * Relays authentication failure events from the network layer, which sees only the
 * AuthFailureEventSink side, to app code that collects events.
 */
package com.app.pulsing.app

import com.app.pulsing.core.network.AuthFailureEvent
import com.app.pulsing.core.network.AuthFailureEventSink
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class AppAuthEventController : AuthFailureEventSink {
    /**
     * No replay, so events published while nobody collects are lost; the extra slot lets emit
     * return without waiting for a slow collector.
     */
    private val mutableEvents = MutableSharedFlow<AuthFailureEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<AuthFailureEvent> = mutableEvents.asSharedFlow()

    override suspend fun publish(event: AuthFailureEvent) {
        mutableEvents.emit(event)
    }
}
