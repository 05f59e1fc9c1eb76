/*
 * Immutable price holding currency, integer amount, unit, and a provider-authoritative flag.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationOfferPrice(
    val currency: String,
    val amount: Long,
    val unit: String,
    val providerAuthoritative: Boolean
)
