/*
 * Holds one shared Dp default: a 4 dp public-profile tail extension.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object PulsingProfileVibeBubbleDefaults {
    val PublicProfileTailExtension: Dp = 4.dp
}
