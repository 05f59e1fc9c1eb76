package com.app.pulsing.core.designsystem.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * Persian is paired with Light and English with Dark, so these two previews cover both themes and
 * both text directions.
 */
@Preview(name = "Logout — Persian (RTL)", widthDp = 360, heightDp = 640, locale = "fa")
@Composable
private fun LogoutPersianLightPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // hideCancel stays false here, so the cancel action and dismiss handler are present.
        // showClose = true shows the close control alongside them.
        LogoutDialog(
            title = "خروج از حساب کاربری",
            message = "آیا مطمئن هستید که می‌خواهید خارج شوید؟",
            cancelLabel = "انصراف",
            confirmLabel = "خروج",
            onCancel = {},
            onConfirm = {},
            showClose = true,
        )
    }
}

@Preview(name = "Logout — English dark", widthDp = 360, heightDp = 640, locale = "en")
@Composable
private fun LogoutEnglishDarkPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        LogoutDialog(
            title = "Logout",
            message = "Are you sure you want to logout?",
            cancelLabel = "Cancel",
            confirmLabel = "Logout",
            onCancel = {},
            onConfirm = {},
            showClose = true,
        )
    }
}
