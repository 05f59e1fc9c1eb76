/*
 * Shows the business access dialog layout under two fixed language and theme pairs. Each private
 * composable wraps the shared internal content in PulsingTheme, and that content fills the
 * available space before placing the layout.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
private fun PulseBusinessAccessDialogPersianLightPreview() =
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        PulseBusinessAccessDialogPreviewContent()
    }

@Composable
private fun PulseBusinessAccessDialogEnglishDarkPreview() =
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PulseBusinessAccessDialogPreviewContent()
    }

@Composable
internal fun PulseBusinessAccessDialogPreviewContent() {
    // TopStart depends on layout direction, so the layout sits at the top right whenever the
    // surrounding direction is right-to-left.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        PulseBusinessAccessDialogLayout()
    }
}
