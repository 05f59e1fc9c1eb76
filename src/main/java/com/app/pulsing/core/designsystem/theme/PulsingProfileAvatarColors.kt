/*
 * Chooses the colors for a profile avatar's placeholder, gold ring and tier badge from a
 * subscription tone, a display context and a dark flag. The composable overloads derive the dark
 * flag from the Material background and delegate to plain overloads, which hold every color choice
 * and can run outside composition. The avatar overload reuses the badge overload, so badge colors
 * match in both.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * The two badge fields copy the tier badge colors resolved for the same tone and dark flag.
 */
data class PulsingProfileAvatarColors(
        val placeholderSurface: Color,
        val placeholderContent: Color,
        val goldRingSurface: Color,
        val tierBadgeSurface: Color,
        val tierBadgeContent: Color,
    )

data class PulsingProfileTierBadgeColors(
        val surface: Color,
        val content: Color,
    )

/**
 * Dark means background luminance below 0.5, so a background with luminance 0.2 gives dark badge
 * colors.
 */
@Composable
fun pulsingProfileTierBadgeColors(tone: PulsingSubscriptionTone): PulsingProfileTierBadgeColors =
    pulsingProfileTierBadgeColors(tone, (MaterialTheme.colorScheme.background.luminance() < 0.5f))

@Composable
fun pulsingProfileAvatarColors(
    tone: PulsingSubscriptionTone,
    context: PulsingProfileAvatarContext,
): PulsingProfileAvatarColors =
    pulsingProfileAvatarColors(
        tone = tone,
        context = context,
        dark = MaterialTheme.colorScheme.background.luminance() < 0.5f,
    )

/**
 * Only the placeholder surface depends on context; placeholder content and the gold ring depend on
 * dark alone.
 */
fun pulsingProfileAvatarColors(
    tone: PulsingSubscriptionTone,
    context: PulsingProfileAvatarContext,
    dark: Boolean,
): PulsingProfileAvatarColors {
    val placeholderSurface = when (context) {
        PulsingProfileAvatarContext.Standard -> if (dark) Color(0xFF2C2C2E) else Color(0xFFF8F8F8)
        // In the feed the placeholder surface follows the tone, so each of the three tones gets
        // its own light and dark surface.
        PulsingProfileAvatarContext.PulseFeed -> when (tone) {
            PulsingSubscriptionTone.Default -> if (dark) Color.Black else Color.White
            PulsingSubscriptionTone.Featured -> if (dark) Color(0xFF1E3A4D) else Color(0xFFD9EEFF)
            // Light Gold is white at 0.82 alpha rather than an opaque color, so whatever lies
            // underneath shows through.
            PulsingSubscriptionTone.Gold -> if (dark) Color(0xFF42391D) else Color.White.copy(alpha = 0.82f)
        }
    }
    val tierBadgeColors = pulsingProfileTierBadgeColors(tone, dark)
    return PulsingProfileAvatarColors(
        placeholderSurface = placeholderSurface,
        placeholderContent = Color(if (dark) 0x99EBEBF5 else 0x993C3C43),
        goldRingSurface = Color(if (dark) 0xFF553E0E else 0xFFFFF2C7),
        tierBadgeSurface = tierBadgeColors.surface,
        tierBadgeContent = tierBadgeColors.content,
    )
}

/**
 * Every tone except Default branches on dark; Default returns the same colors in both modes.
 */
fun pulsingProfileTierBadgeColors(tone: PulsingSubscriptionTone, dark: Boolean): PulsingProfileTierBadgeColors =
    when (tone) {
        // Both surface and content are transparent, so a Default badge draws nothing visible.
        PulsingSubscriptionTone.Default -> PulsingProfileTierBadgeColors(surface = Color.Transparent, content = Color.Transparent)
        PulsingSubscriptionTone.Featured ->
            if (dark) {
                PulsingProfileTierBadgeColors(
                    surface = PulsingColors.darkFeaturedSubscriptionStrong,
                    content = PulsingColors.darkFeaturedSubscriptionContent,
                )
            } else {
                PulsingProfileTierBadgeColors(
                    surface = Color(0xFFC9E7FA),
                    content = PulsingColors.featuredSubscriptionContent,
                )
            }
        PulsingSubscriptionTone.Gold ->
            if (dark) {
                PulsingProfileTierBadgeColors(
                    surface = Color(0xFF4A3C16),
                    content = Color(0xFFFFD769),
                )
            } else {
                PulsingProfileTierBadgeColors(
                    surface = PulsingColors.goldIconContainer,
                    content = PulsingColors.businessRequirementsPremiumIconForeground,
                )
            }
    }
