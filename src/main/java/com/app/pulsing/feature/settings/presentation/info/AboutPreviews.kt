package com.app.pulsing.feature.settings.presentation.info

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

/**
 * Each group pairs Persian with the light theme and English with the dark theme, so two previews
 * cover both languages and both themes.
 */
@Preview(
    name = "01-TapEnabledFa",
    group = "01-TapEnabled",
    widthDp = 360,
)
@Composable
private fun EnabledPersianPreview() {
    // SettingsPreview supplies the mode passed to the screen; the callbacks do nothing because
    // previews never navigate.
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) { mode ->
        AboutSettingsScreen(
            mode = mode,
            finishReportBugAvailability = true,
            onFinish = {},
            onNavigate = {},
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Preview(
    name = "01-TapEnabledEn",
    group = "01-TapEnabled",
    widthDp = 360,
)
@Composable
private fun EnabledEnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) { mode ->
        AboutSettingsScreen(
            mode = mode,
            finishReportBugAvailability = true,
            onFinish = {},
            onNavigate = {},
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * Same pairing as the enabled group, with finishReportBugAvailability false to show the disabled
 * tap state.
 */
@Preview(
    name = "02-TapDisabledFa",
    group = "02-TapDisabled",
    widthDp = 360,
)
@Composable
private fun DisabledPersianPreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) { mode ->
        AboutSettingsScreen(
            mode = mode,
            finishReportBugAvailability = false,
            onFinish = {},
            onNavigate = {},
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Preview(
    name = "02-TapDisabledEn",
    group = "02-TapDisabled",
    widthDp = 360,
)
@Composable
private fun DisabledEnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) { mode ->
        AboutSettingsScreen(
            mode = mode,
            finishReportBugAvailability = false,
            onFinish = {},
            onNavigate = {},
            modifier = Modifier.fillMaxSize(),
        )
    }
}
