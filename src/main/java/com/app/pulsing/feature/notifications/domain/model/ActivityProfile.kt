package com.app.pulsing.feature.notifications.domain.model

/** Minimal profile evidence. */
data class ActivityProfile(
    val id: String,
    val username: String?,
    val visibility: ActivityProfileVisibility,
    val verificationBadge: ActivityVerificationBadge,
    val subscriptionTier: ActivityProfileTier,
    val displayName: String?,
    val imageUrl: String?,
    val biography: String?,
    val activePulseCount: Int?,
)
