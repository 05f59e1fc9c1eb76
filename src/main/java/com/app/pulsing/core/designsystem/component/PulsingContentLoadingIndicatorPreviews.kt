package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable

@PulsingPreviews
@Composable
private fun PulsingContentLoadingIndicatorPreview() {
    PulsingContentLoadingPreviewContent()
}

/**
 * Reuses the same content so that only the preview configurations differ.
 */
@LightDarkPreviews
@Composable
private fun PulsingContentLoadingIndicatorPreviewAlt() {
    PulsingContentLoadingPreviewContent()
}
