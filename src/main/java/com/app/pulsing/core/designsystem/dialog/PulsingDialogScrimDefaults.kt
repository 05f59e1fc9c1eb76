package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shared dialog defaults: a black scrim at 30% alpha, and padding of 20dp horizontally and 24dp
 * vertically.
 */
object PulsingDialogScrimDefaults {
    val ScrimColor: Color = Color.Black.copy(alpha = 0.30f)
    val Padding: PaddingValues = PaddingValues(horizontal = 20.dp, vertical = 24.dp)
}
