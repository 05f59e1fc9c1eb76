/*
 * Renders the camera badge in IDE previews, once in Persian with the light theme and once in
 * English with the dark theme, each with its own content description.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * The fa-IR locale makes the preview resolve resources as under Persian.
 */
@Preview(
    name = "Profile Camera Badge - Persian",
    locale = "fa-IR",
    showBackground = true,
    backgroundColor = 0xFF000000,
    heightDp = 120
)
@Composable
private fun ProfileCameraBadgePersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        PulsingProfileCameraBadge(contentDescription = "تغییر تصویر")
    }
}

/**
 * With no locale set, this preview uses the tool's default locale.
 */
@Preview(
    name = "Profile Camera Badge - English",
    showBackground = true,
    backgroundColor = 0xFF000000,
    heightDp = 120
)
@Composable
private fun ProfileCameraBadgeEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PulsingProfileCameraBadge(contentDescription = "Change photo")
    }
}
