/*
 * Receives terminal auth events; the client publishes one only after its clear of the matching
 * session succeeds.
 */
package com.app.pulsing.core.network

interface AuthFailureEventSink {
    suspend fun publish(event: AuthFailureEvent)
}
