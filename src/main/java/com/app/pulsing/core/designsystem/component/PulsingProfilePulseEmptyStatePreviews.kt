/*
 * Previews the empty state a profile shows when it has no pulses, with a title above a
 * description. Two lambda values hold Persian and English text. Two @Preview functions render the
 * component at 380 by 220 dp inside PulsingTheme: one in Persian with the fa locale in light mode,
 * one in English in dark mode.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

private val PulsingProfilePulseEmptyStatePersianPreview: @Composable () -> Unit = {
    PulsingProfilePulseEmptyState(
        title = "پالسی برای نمایش وجود ندارد",
        description = "وقتی پالسی منتشر کند، پالس‌های فعالش اینجا نمایش داده می‌شوند.",
    )
}

private val PulsingProfilePulseEmptyStateNoPulsesPreview: @Composable () -> Unit = {
    PulsingProfilePulseEmptyState(
        title = "No pulses to display",
        description = "When they publish a pulse, their active pulses will appear here.",
    )
}

@Preview(
    name = "Pulsing profile Pulse empty RTL",
    locale = "fa",
    widthDp = 380,
    heightDp = 220,
)
@Composable
private fun PersianPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        PulsingProfilePulseEmptyState(
            title = "No Pulses yet",
            description = "When this profile posts a Pulse, it will appear here.",
        )
    }
}

/**
 * showBackground makes the preview paint backgroundColor behind the dark theme, and the Persian
 * preview sets neither.
 */
@Preview(
    name = "Pulsing profile Pulse empty Dark",
    locale = "en",
    widthDp = 380,
    heightDp = 220,
    backgroundColor = 0xFF0F172A,
    showBackground = true,
)
@Composable
private fun EnglishPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        // The text matches the Persian preview word for word, so the two previews differ only in
        // language, theme mode, locale and background.
        PulsingProfilePulseEmptyState(
            title = "No Pulses yet",
            description = "When this profile posts a Pulse, it will appear here.",
        )
    }
}
