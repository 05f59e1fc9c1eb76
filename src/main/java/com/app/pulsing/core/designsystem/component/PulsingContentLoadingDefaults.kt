/*
 * Sizes the loading spinner uses: a 24 dp circle with a 2 dp stroke.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object PulsingContentLoadingDefaults {
    val IndicatorSize: Dp = 24.dp
    val StrokeWidth: Dp = 2.dp
}
