/*
 * Holds level-one verification state: a step string, nullable string timestamps, optional
 * location, profession and privacy snapshots, and chosen interests.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationLevelOne(
    val step: String,
    val shahkarVerifiedAt: String?,
    val emailVerifiedAt: String?,
    val location: VerificationLocationSnapshot?,
    val profession: VerificationProfessionSnapshot?,
    val interests: List<VerificationInterestSnapshot>,
    val interestsCatalogVersion: String?,
    val interestsCatalogRevision: Int?,
    val privacy: VerificationPrivacy?,
    val verifiedAt: String?,
)
