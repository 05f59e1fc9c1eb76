/*
 * Holds the level-two verification state: a required step string plus nullable payment, identity,
 * underage, privacy and completion details, with timestamps kept as strings.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationLevelTwo(
    val step: String,
    val purchaseId: String?,
    val paidAt: String?,
    val identityVerifiedAt: String?,
    val verifiedBirthDate: String?,
    val verifiedGender: String?,
    val identityAlive: Boolean?,
    val underageUntil: String?,
    val privacy: VerificationPrivacy?,
    val verifiedAt: String?,
)
