/*
 * Holds a presence error's code and whether the failed request may be retried.
 */
package com.app.pulsing.realtime

data class RealtimePresenceError(
    val code: String,
    val retryable: Boolean,
)
