package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
private fun PersianPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        // Arguments are positional, so their order must match PulsingProfileImageViewer's
        // parameters; the previews differ only in texts and the seventh flag.
        PulsingProfileImageViewer(image, "کاربر نمونه", true, "نمایهٔ کاربر نمونه", true,
            "در دسترس", true, "مشاهدهٔ جزئیات پروفایل", {}, {})
    }
}

@Composable
private fun EnglishPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        PulsingProfileImageViewer(image, "Sample User", true, "Sample User's profile image", true,
            "Available", false, "View profile details", {}, {})
    }
}
