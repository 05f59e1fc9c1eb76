package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@PulsingPreviews
@Composable
private fun PulsingArrowActionButtonPersianLightPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        // The arguments match the English dark preview, so the pair differs only in language and
        // theme mode.
        PulsingArrowActionButton(
            onClick = {},
            contentDescription = "Continue onboarding",
            direction = PulsingArrowDirection.Leading,
            isLoading = false,
        )
    }
}

@PulsingPreviews
@Composable
private fun PulsingArrowActionButtonEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PulsingArrowActionButton(
            onClick = {},
            contentDescription = "Continue onboarding",
            direction = PulsingArrowDirection.Leading,
            isLoading = false,
        )
    }
}

@PulsingPreviews
@Composable
private fun PulsingArrowActionButtonDisabledEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        // Disabled and loading are set together here, so this preview shows both states combined;
        // the other previews omit isEnabled and rely on its default.
        PulsingArrowActionButton(
            onClick = {},
            contentDescription = "Complete profile setup",
            direction = PulsingArrowDirection.Trailing,
            isEnabled = false,
            isLoading = true,
        )
    }
}
