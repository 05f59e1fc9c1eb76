package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.ui.graphics.Color

/**
 * Tier-specific colors used by the pulse creation preview.
 */
internal data class PulsePreviewPalette(
    val sectionSurface: Color,
    val contentSurface: Color,
    val tagSurface: Color,
    val iconSurface: Color,
    val avatarSurface: Color,
    val content: Color,
    val heading: Color,
    val tierBadgeSurface: Color,
    val tierBadgeContent: Color,
)
