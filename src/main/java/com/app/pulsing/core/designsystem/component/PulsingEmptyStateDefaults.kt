package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared empty-state dimensions; textMaxWidth is the cap used by pulsingEmptyStateTextWidth.
 */
object PulsingEmptyStateDefaults {
    val horizontalPadding: Dp = 24.dp

    /** Maximum width of title/description text blocks. */
    val textMaxWidth: Dp = 286.dp
}
