/*
 * Carries a connection failure's code, whether to retry, and the retry delay.
 */
package com.app.pulsing.realtime

data class RealtimeConnectError(
    val code: String,
    val retryable: Boolean,
    val retryAfterMs: Long = 0L,
    val isContractEnvelopeValid: Boolean = true,
)
