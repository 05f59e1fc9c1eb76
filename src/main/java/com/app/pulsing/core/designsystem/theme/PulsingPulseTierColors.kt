/*
 * Holds the three base colors one subscription tone provides per theme.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.graphics.Color

data class PulsingPulseTierColors(
    val surface: Color,
    val strongSurface: Color,
    val content: Color,
)
