package com.app.pulsing.core.designsystem.toast

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Colours and icon for one toast; internal, used by PulsingToast.kt.
 */
internal data class ToastAppearance(
    val background: Color,
    val content: Color,
    val iconBackground: Color,
    val iconContent: Color,
    val icon: ImageVector,
)
