/*
 * Immutable privacy acceptance record: accepted flag, version string, and acceptedAt kept as a
 * plain string.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationPrivacy(
    val accepted: Boolean,
    val version: String,
    val acceptedAt: String
)
