/*
 * Pairs the expected member revision with an idempotency key for a visibility change.
 */
package com.app.pulsing.feature.chat.presentation

internal data class VisibilityCommand(
    val expectedMemberRevision: Long,
    val idempotencyKey: String,
)
