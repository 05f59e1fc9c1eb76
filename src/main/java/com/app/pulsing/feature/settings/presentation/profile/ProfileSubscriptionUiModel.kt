/*
 * Holds subscription display values; defaults describe an inactive Default tier with zero days and
 * progress.
 */
package com.app.pulsing.feature.settings.presentation.profile

data class ProfileSubscriptionUiModel(
    val tier: ProfileSubscriptionTier = ProfileSubscriptionTier.Default,
    val remainingDays: Int = 0,
    val progress: Float = 0f,
    val active: Boolean = false,
    val timeLimited: Boolean = false
)
