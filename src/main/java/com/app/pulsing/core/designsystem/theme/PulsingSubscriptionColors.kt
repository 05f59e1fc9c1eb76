/*
 * Holds the four colors a subscription view uses for one tone.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.graphics.Color

data class PulsingSubscriptionColors(
    val surface: Color,
    val strongSurface: Color,
    val content: Color,
    val progress: Color,
)
