/*
 * Draws a Material 3 horizontal divider whose thickness always comes from
 * PulsingHorizontalDividerDefaults, so callers can set only the modifier and color.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The default color is read from the current MaterialTheme, so it follows the active color scheme.
 */
@Composable
fun PulsingHorizontalDivider(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.surfaceVariant,
) {
    HorizontalDivider(
        modifier = modifier,
        thickness = PulsingHorizontalDividerDefaults.Thickness,
        color = color,
    )
}
