/*
 * Defines the three subscription tones and maps each to the surface, strong surface, content and
 * progress colors of a subscription view for the current theme. Featured and Gold draw on fixed
 * PulsingColors entries, while Default in dark mode follows the active Material color scheme.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * pulsingSubscriptionColors and pulsingPulseTierColors both branch on every constant with no else,
 * so a new tone needs a branch in each to compile.
 */
enum class PulsingSubscriptionTone {
    Default,
    Featured,
    Gold,
}

@Composable
fun pulsingSubscriptionColors(tone: PulsingSubscriptionTone): PulsingSubscriptionColors {
    // Uses the same half-luminance dark test as the pulse card builders, so both color sets change
    // theme together.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    return when (tone) {
        // In dark mode content and progress share one color; in light mode progress takes the action
        // color instead.
        PulsingSubscriptionTone.Featured -> PulsingSubscriptionColors(
            surface = if (isDark) PulsingColors.darkFeaturedSubscriptionSurface else PulsingColors.featuredSubscriptionSurface,
            strongSurface = if (isDark) PulsingColors.darkFeaturedSubscriptionStrong else PulsingColors.featuredSubscriptionStrong,
            content = if (isDark) PulsingColors.darkFeaturedSubscriptionContent else PulsingColors.featuredSubscriptionContent,
            progress = if (isDark) PulsingColors.darkFeaturedSubscriptionContent else PulsingColors.featuredSubscriptionAction,
        )

        // Gold's light progress is the one literal here, the same value as the Gold tier badge in
        // pulse cards; in dark mode progress equals content, as for Featured.
        PulsingSubscriptionTone.Gold -> PulsingSubscriptionColors(
            surface = if (isDark) PulsingColors.darkGoldFeatureSurface else PulsingColors.pulseGoldSurface,
            strongSurface = if (isDark) PulsingColors.darkGoldFeatureStrong else PulsingColors.goldContainer,
            content = if (isDark) PulsingColors.darkGoldFeatureContent else PulsingColors.campaignArtworkLine,
            progress = if (isDark) PulsingColors.darkGoldFeatureContent else Color(0xFFE7B20A),
        )

        // Dark mode reuses the scheme's own surfaces, and content and progress are onSurfaceVariant
        // in both modes.
        PulsingSubscriptionTone.Default -> PulsingSubscriptionColors(
            surface = if (isDark) MaterialTheme.colorScheme.surface else PulsingColors.lightSurface,
            strongSurface = if (isDark) MaterialTheme.colorScheme.surfaceVariant else PulsingColors.lightSurfaceStrong,
            content = MaterialTheme.colorScheme.onSurfaceVariant,
            progress = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
