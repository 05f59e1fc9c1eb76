/*
 * Previews PulsingFullPageLoading through one shared content function, so every preview shows the
 * loader in the same bounded box. The first two previews rely on the PulsingPreviews and
 * LightDarkPreviews annotation sets. The last two call PulsingTheme explicitly, pairing Persian
 * with light and English with dark.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@PulsingPreviews
@Composable
private fun PulsingContentLoadingIndicatorPreview() {
    PulsingContentLoadingPreviewContent()
}

@LightDarkPreviews
@Composable
private fun PulsingContentLoadingIndicatorPreviewAlt() {
    PulsingContentLoadingPreviewContent()
}

@Preview(showBackground = true, name = "Content Loading Indicator - Persian")
@Composable
private fun PulsingContentLoadingPersianPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        PulsingContentLoadingPreviewContent()
    }
}

@Preview(showBackground = true, name = "Content Loading Indicator - English")
@Composable
private fun PulsingContentLoadingEnglishPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PulsingContentLoadingPreviewContent()
    }
}

@Composable
private fun PulsingContentLoadingPreviewContent() {
    // Full width and a fixed 160 dp height hold the full-page loader in a fixed box instead of the
    // whole preview surface. Changing the height here changes it in all four previews.
    Box(modifier = Modifier.fillMaxWidth().height(160.dp)) {
        PulsingFullPageLoading()
    }
}
