package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.graphics.Color

/**
 * File-private, so only code in this file can construct it.
 */
private data class PulsingVibeColors(
    val bubbleSurface: Color,
    val iconSurface: Color,
    val whisperSurface: Color,
)
