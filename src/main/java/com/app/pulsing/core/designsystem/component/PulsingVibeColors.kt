package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.graphics.Color

/**
 * Internal to the module; PulsingVibe.kt builds and reads it.
 */
internal data class PulsingVibeColors(
    val bubbleSurface: Color,
    val iconSurface: Color,
    val whisperSurface: Color,
)
