/*
 * Holds every color a pulse card draws with, one field per slot, filled for a subscription tone
 * and theme by pulsingPulseCardColors.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.graphics.Color

data class PulsingPulseCardColors(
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
