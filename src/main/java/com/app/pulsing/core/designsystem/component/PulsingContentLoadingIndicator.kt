/*
 * Draws a circular spinner at the default size and stroke in the theme's primary color, and a
 * full-page variant that fills its parent and centers that spinner.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun PulsingContentLoadingIndicator(modifier: Modifier = Modifier) {
    CircularProgressIndicator(
        modifier = modifier.size(PulsingContentLoadingDefaults.IndicatorSize),
        color = MaterialTheme.colorScheme.primary,
        strokeWidth = PulsingContentLoadingDefaults.StrokeWidth,
    )
}

@Composable
fun PulsingFullPageLoading(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The caller's modifier applies only to the Box, so the spinner inside always keeps its
        // default size.
        PulsingContentLoadingIndicator()
    }
}
