/*
 * User record with status, onboarding progress and profile; id and phoneE164 default to empty
 * strings.
 */
package com.app.pulsing.feature.onboarding.domain

data class CurrentUser(
    val id: String = "",
    val status: UserStatus,
    val phoneE164: String = "",
    val isPreRegistered: Boolean,
    val reservedUsername: String?,
    val onboarding: OnboardingProgress,
    val profile: SavedProfile
)
