package com.app.pulsing.core.designsystem.toast

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Colours and icon for one toast; private, so only this file uses it.
 */
private data class ToastAppearance(
    val background: Color,
    val content: Color,
    val iconBackground: Color,
    val iconContent: Color,
    val icon: ImageVector,
)
