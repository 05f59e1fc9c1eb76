/*
 * Builds the preview colors for a subscription tier. The tier is mapped to a design-system tone,
 * that tone's pulse card colors are read, and each color is copied into PulsePreviewPalette.
 */
@file:JvmName("PulsePreviewPaletteKt")

package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingPulseCardColors

/**
 * Free maps to the Default tone, while Featured and Gold map to tones of the same name.
 */
@Composable
internal fun pulsePreviewPalette(tier: SubscriptionTier): PulsePreviewPalette = pulsingPulseCardColors(
    when (tier) {
        SubscriptionTier.Free -> PulsingSubscriptionTone.Default
        SubscriptionTier.Featured -> PulsingSubscriptionTone.Featured
        SubscriptionTier.Gold -> PulsingSubscriptionTone.Gold
    }
).let { colors ->
    PulsePreviewPalette(
        sectionSurface = colors.sectionSurface,
        contentSurface = colors.contentSurface,
        tagSurface = colors.tagSurface,
        iconSurface = colors.iconSurface,
        avatarSurface = colors.avatarSurface,
        content = colors.content,
        heading = colors.heading,
        tierBadgeSurface = colors.tierBadgeSurface,
        tierBadgeContent = colors.tierBadgeContent,
    )
}
