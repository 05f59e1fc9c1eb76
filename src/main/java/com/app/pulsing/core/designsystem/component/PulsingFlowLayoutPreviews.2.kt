package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
@ThemePreviews
private fun PulsingFlowLayoutPersianLightPreview() {
    PulsingFlowLayoutPreview(
        language = AppLanguage.Persian,
        mode = ThemeMode.Light,
    )
}

@Composable
@ThemePreviews
private fun PulsingFlowLayoutEnglishDarkPreview() {
    PulsingFlowLayoutPreview(
        language = AppLanguage.English,
        mode = ThemeMode.Dark,
    )
}

/**
 * Shared body so both previews render the same chips and differ only in language and theme mode.
 */
@Composable
private fun PulsingFlowLayoutPreview(
    language: AppLanguage,
    mode: ThemeMode,
) {
    PulsingTheme(language = language, mode = mode) {
        PulsingFlowLayout {
            // Labels of uneven length so the flow layout can be checked wrapping chips, in both
            // reading directions.
            listOf("Music", "Tech", "Photography", "Travel", "Football", "Basketball")
                .forEach { PulsingInterestChip(onClick = {}, label = it) }
        }
    }
}
