package com.app.pulsing.feature.onboarding.presentation

/**
 * File-private, so no type outside this file can use it.
 */
private data class ProfileSocialLink(
    val key: String,
    val label: String,
    val icon: Int,
)
