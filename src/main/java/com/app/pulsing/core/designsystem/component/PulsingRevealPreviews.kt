package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(showBackground = true, name = "Reveal - Persian")
@Composable
private fun PulsingRevealPersianPreview() {
    // The two previews pair Persian with light and English with dark, so together they cover both
    // languages and both theme modes.
    RevealPreview(language = AppLanguage.Persian, mode = ThemeMode.Light)
}

@Preview(showBackground = true, name = "Reveal - English dark")
@Composable
private fun PulsingRevealEnglishPreview() {
    RevealPreview(language = AppLanguage.English, mode = ThemeMode.Dark)
}

@Composable
private fun RevealPreview(language: AppLanguage, mode: ThemeMode) {
    PulsingTheme(language = language, themeMode = mode) {
        Column(Modifier.padding(24.dp)) {
            // Fixed at true: with false nothing is composed and the preview would show only
            // padding.
            PulsingReveal(visible = true) {
                PulsingText(
                    text = if (language == AppLanguage.Persian) "بخش انتخاب" else "Selection",
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}
