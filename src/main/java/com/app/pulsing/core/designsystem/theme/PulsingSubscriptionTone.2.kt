package com.app.pulsing.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

@Composable
fun pulsingSubscriptionColors(tone: PulsingSubscriptionTone): PulsingSubscriptionColors {
    // Darkness is judged from the enclosing scheme's background, not from ThemeMode, so this must
    // run inside MaterialTheme. A background luminance under 0.5 picks the dark colors.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    return when (tone) {
        // In dark mode accent and content share one color; in light mode content takes the action
        // color instead.
        PulsingSubscriptionTone.Featured -> PulsingSubscriptionColors(
            container = if (isDark) PulsingColors.darkFeaturedSubscriptionSurface else PulsingColors.featuredSubscriptionSurface,
            surface = if (isDark) PulsingColors.darkFeaturedSubscriptionStrong else PulsingColors.featuredSubscriptionStrong,
            accent = if (isDark) PulsingColors.darkFeaturedSubscriptionContent else PulsingColors.featuredSubscriptionContent,
            content = if (isDark) PulsingColors.darkFeaturedSubscriptionContent else PulsingColors.featuredSubscriptionAction,
        )

        PulsingSubscriptionTone.Gold -> PulsingSubscriptionColors(
            container = if (isDark) PulsingColors.darkGoldFeatureSurface else PulsingColors.pulseGoldSurface,
            surface = if (isDark) PulsingColors.darkGoldFeatureStrong else PulsingColors.goldContainer,
            accent = if (isDark) PulsingColors.darkGoldFeatureContent else PulsingColors.campaignArtworkLine,
            content = if (isDark) PulsingColors.darkGoldFeatureContent else Color(0xFFE7B20A),
        )

        // Dark mode reuses the scheme's own surfaces, and accent and content are onSurfaceVariant
        // in both modes.
        PulsingSubscriptionTone.Default -> PulsingSubscriptionColors(
            container = if (isDark) MaterialTheme.colorScheme.surface else PulsingColors.lightSurface,
            surface = if (isDark) MaterialTheme.colorScheme.surfaceVariant else PulsingColors.lightSurfaceStrong,
            accent = MaterialTheme.colorScheme.onSurfaceVariant,
            content = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
