package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable

@PulsingPreviews
@Composable
private fun PulsingHorizontalDividerPreview() {
    DividerPreviewContent()
}

/**
 * Same content as above, so only the preview configurations differ.
 */
@LightDarkPreviews
@Composable
private fun PulsingHorizontalDividerPreviewAlt() {
    DividerPreviewContent()
}
