package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable

@PulsingPreviews
@Composable
private fun PulsingCatalogImageIconPreview() {
    // Both arguments are null, so this previews the icon with no values supplied.
    PulsingCatalogImageIcon(null, null)
}

@LightDarkPreviews
@Composable
private fun PulsingCatalogImageIconPreviewAlt() {
    PulsingCatalogImageIcon(null, null)
}
