/*
 * Holds the 1 dp thickness that PulsingHorizontalDivider always applies.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.unit.dp

object PulsingHorizontalDividerDefaults {
    val Thickness = 1.dp
}
