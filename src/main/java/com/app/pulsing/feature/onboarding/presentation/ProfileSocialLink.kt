package com.app.pulsing.feature.onboarding.presentation

/**
 * One row of the profile links step: the link key, its label and its icon.
 */
internal data class ProfileSocialLink(
    val key: String,
    val label: String,
    val icon: Int,
)
