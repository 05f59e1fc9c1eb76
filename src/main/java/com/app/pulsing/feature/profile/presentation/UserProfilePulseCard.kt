/*
 * Shows a user's pulse in the design-system pulse card, presenting the pulse for the given
 * language and turning the profile tier into a subscription tone.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingProfilePulseCard
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.feature.profile.domain.model.ProfilePulse
import com.app.pulsing.feature.profile.domain.model.ProfileTier

@Composable
fun UserProfilePulseCard(
    pulse: ProfilePulse,
    tier: ProfileTier,
    language: AppLanguage,
    modifier: Modifier = Modifier
) {
    PulsingProfilePulseCard(
        pulse = pulse.present(language),
        tone = tier.presentationTone(),
        modifier = modifier
    )
}

/**
 * The when is exhaustive, so a new ProfileTier value must get a tone here before this compiles;
 * Free maps to Default.
 */
fun ProfileTier.presentationTone(): PulsingSubscriptionTone = when (this) {
    ProfileTier.Free -> PulsingSubscriptionTone.Default
    ProfileTier.Featured -> PulsingSubscriptionTone.Featured
    ProfileTier.Gold -> PulsingSubscriptionTone.Gold
}
