package com.app.pulsing.core.designsystem.dialog

import androidx.compose.ui.graphics.Color

/**
 * Holds the resolved dialog surface colors; only border may be null.
 */
internal data class PulsingDialogResolvedSurfaceColors(
    val container: Color,
    val title: Color,
    val secondary: Color,
    val border: Color?,
    val scrim: Color,
)
