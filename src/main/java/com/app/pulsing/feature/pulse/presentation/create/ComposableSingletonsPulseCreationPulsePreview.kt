/*
 * Holds two stateless composable lambdas as top-level values, so each is built once and callers
 * can pass the same instance as slot content.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons

/**
 * Chevron tinted with the theme's surface-variant color and padded 4dp; a null contentDescription
 * marks it as decorative for accessibility.
 */
internal val pulsePreviewChevronIcon: @Composable () -> Unit = {
    Icon(
        imageVector = PulseCreateIcons.ChevronDown,
        contentDescription = null,
        Modifier.padding(4.dp),
        MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Check mark tinted fixed white rather than from the theme, with 3dp padding.
 */
internal val pulsePreviewCheckIcon: @Composable () -> Unit = {
    Icon(
        imageVector = PulsingDialogIcons.Check,
        contentDescription = null,
        Modifier.padding(3.dp),
        Color.White
    )
}
