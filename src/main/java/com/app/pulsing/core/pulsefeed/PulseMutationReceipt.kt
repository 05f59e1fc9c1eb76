/*
 * Carries the pulse that results from a mutation, which may be null.
 */
package com.app.pulsing.core.pulsefeed

data class PulseMutationReceipt(
    val pulse: PulseFeedPulse?
)
