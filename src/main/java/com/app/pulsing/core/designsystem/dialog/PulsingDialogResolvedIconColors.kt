package com.app.pulsing.core.designsystem.dialog

import androidx.compose.ui.graphics.Color

/**
 * Holds the resolved container and content colors for a dialog icon.
 */
internal data class PulsingDialogResolvedIconColors(val container: Color, val content: Color)
