/*
 * Previews the settings source components with fixed Persian and English strings and no-op
 * callbacks. The object properties render them in every theme. The two top-level functions pair
 * Persian with light and English with dark through SettingsPreview, so one layout can be checked
 * across languages and themes. Each variant only passes text into one shared content composable.
 */
package com.app.pulsing.feature.settings.presentation.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingFlowLayout
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.settings.R

internal object SettingsSourceComponentsPreviews {

    @PreviewAllThemes
    val PreviewSourceComponents = @Composable {
        // Persian strings test right-to-left text wrapping in the title and the longer subtitle.
        SourceComponentsPreviewContent(
            title = "اعلان‌های سیستم",
            subtitle = "خبرها، به‌روزرسانی‌ها و اطلاع‌رسانی‌های پالسینگ",
            switchLabel = "اعلان‌های سیستم",
        )
    }

    @PreviewAllThemes
    val PreviewEnglish = @Composable {
        SourceComponentsPreviewContent(
            title = "System notifications",
            subtitle = "News, updates, and Pulsing announcements",
            switchLabel = "System notifications",
        )
    }

    /**
     * Puts a handle that starts with "@" and a dotted name in one preview, two strings whose
     * direction is not clear from their characters.
     */
    @PreviewAllThemes
    val PreviewRtlAndLtrInSameColumn = @Composable {
        // The lambda places both texts straight in the preview root, with no Column or Row around
        // them.
        PulsingText("@demo_account")
        PulsingText("demo.example")
    }
}

@SettingsPreviewMatrix
@Composable
private fun SettingsSourceComponentsPersianPreview() {
    // SettingsPreview gets the language and theme, so the same content shows under a Persian
    // locale in light mode.
    SettingsPreview(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        SourceComponentsPreviewContent(
            title = "حالت سیستم",
            subtitle = "ترجمه و چیدمان فارسی کامپوننت‌های تنظیمات را بررسی می‌کند.",
            switchLabel = "فعال",
        )
    }
}

@SettingsPreviewMatrix
@Composable
private fun SettingsSourceComponentsEnglishPreview() {
    SettingsPreview(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        SourceComponentsPreviewContent(
            title = "System mode",
            subtitle = "Checks shared text, icon, switch, and flow layout behavior.",
            switchLabel = "On",
        )
    }
}

/**
 * Draws a source row with a switch at its end, a divider, and then the same switch alone in a flow
 * layout. switchLabel is used only as the switches' content description and is never shown as
 * text. Both switches stay checked and enabled, and their callbacks do nothing, so tapping changes
 * nothing.
 */
@Composable
private fun SourceComponentsPreviewContent(
    title: String,
    subtitle: String,
    switchLabel: String,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The icon comes from this feature's own resources, and the subtitle argument becomes the
        // row's description.
        SettingsSourceRow(
            iconRes = R.drawable.ic_settings_system,
            title = title,
            description = subtitle,
            onClick = {},
            trailingContent = {
                SettingsSourceSwitch(
                    checked = true,
                    enabled = true,
                    onCheckedChange = {},
                    contentDescription = switchLabel,
                )
            },
        )
        SettingsDivider()
        // The flow layout holds one switch, so the switch renders outside a row as well.
        PulsingFlowLayout(
            modifier = Modifier.fillMaxWidth(),
        ) {
            SettingsSourceSwitch(
                checked = true,
                enabled = true,
                onCheckedChange = {},
                contentDescription = switchLabel,
            )
        }
    }
}
