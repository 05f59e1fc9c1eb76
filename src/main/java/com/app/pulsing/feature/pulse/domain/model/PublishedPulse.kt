/*
 * Carries a published pulse's id, status, category id and idempotency replay flag.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PublishedPulse(
    val id: String,
    val status: String,
    val categoryId: String,
    val idempotencyReplay: Boolean,
)
