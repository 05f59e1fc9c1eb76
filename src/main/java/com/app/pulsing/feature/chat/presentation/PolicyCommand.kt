/*
 * Carries a desired blocked state with the expected policy revision and an idempotency key.
 */
package com.app.pulsing.feature.chat.presentation

internal data class PolicyCommand(
    val expectedPolicyRevision: Long,
    val desiredBlocked: Boolean,
    val idempotencyKey: String,
)
