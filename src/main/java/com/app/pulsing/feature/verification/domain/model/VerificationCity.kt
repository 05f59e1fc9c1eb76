package com.app.pulsing.feature.verification.domain.model

/**
 * A city of one province's catalog; id is what a location selection sends.
 */
data class VerificationCity(
    val id: String,
    val name: String,
)
