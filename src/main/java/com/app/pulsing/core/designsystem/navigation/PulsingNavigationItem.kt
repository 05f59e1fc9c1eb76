package com.app.pulsing.core.designsystem.navigation

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One destination of [PulsingMainNavigationBar]; [label] is read out as the icon's description.
 */
data class PulsingNavigationItem(
    val key: String,
    val label: String,
    val icon: ImageVector,
    val hasBadge: Boolean = false,
)
