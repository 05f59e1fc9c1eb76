/*
 * Supplies composable lambdas that show the goal PNG icon content in its loading state, using
 * Template rendering, no color filter and the theme's surface-variant tint.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.app.pulsing.feature.pulse.domain.model.PulseGoalIconRenderingMode

/**
 * Leaves colorFilter null, so the only color given to the content is the tint.
 */
internal val goalPngIconLoadingPreview: @Composable () -> Unit = {
    PulseGoalPngIconContent(state =
        PulseGoalIconState.Loading,
        renderingMode =
        PulseGoalIconRenderingMode.Template,
        colorFilter = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Passes exactly the same arguments as goalPngIconLoadingPreview, so both lambdas compose
 * identical content.
 */
internal val goalPngIconLoadingPreviewAlt: @Composable () -> Unit = {
    PulseGoalPngIconContent(state =
        PulseGoalIconState.Loading,
        renderingMode =
        PulseGoalIconRenderingMode.Template,
        colorFilter = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
