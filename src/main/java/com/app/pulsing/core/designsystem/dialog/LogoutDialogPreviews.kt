/*
 * Shows LogoutDialog in Android Studio previews in Persian and English. The first two place the
 * dialog inside a fixed 360x640 dp Box on a 411x891 dp device spec, with no app theme. The last
 * two wrap it in PulsingTheme with a language and a light or dark mode. All callbacks are empty
 * lambdas, so pressing cancel or confirm has no effect.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(name = "LogoutDialog FA", locale = "fa", device = "spec:width=411dp,height=891dp")
@Composable
private fun LogoutDialogPreviewFa() {
    // The Box limits the dialog to a 360x640 dp area pinned to the top start, inside the larger
    // 411x891 dp device canvas.
    Box(
        modifier = Modifier.size(360.dp, 640.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // No seventh argument is passed here, so that parameter takes its declared default, unlike
        // the other three previews, which pass true.
        LogoutDialog(
            title = "خروج از حساب",
            message = "مطمئنی می‌خواهی از حسابت در این دستگاه خارج شوی؟",
            cancelLabel = "انصراف",
            confirmLabel = "خروج از حساب",
            onCancel = {},
            onConfirm = {},
        )
    }
}

@Preview(name = "LogoutDialog EN", locale = "en", device = "spec:width=411dp,height=891dp")
@Composable
private fun LogoutDialogPreviewEn() {
    Box(
        modifier = Modifier.size(360.dp, 640.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The positional true fills the seventh parameter; Kotlin accepts it after named arguments
        // only because each named argument before it sits in its declared position.
        LogoutDialog(
            title = "Log out",
            message = "Are you sure you want to log out on this device?",
            cancelLabel = "Cancel",
            confirmLabel = "Log out",
            onCancel = {},
            onConfirm = {},
            true,
        )
    }
}

@Preview(name = "Logout — Persian (RTL)", widthDp = 360, heightDp = 640, locale = "fa")
@Composable
private fun LogoutPersianLightPreview() {
    // showClose is passed by name here, and the first English preview passes the same true
    // positionally.
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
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
    // The dark theme is paired with English only, so no preview shows the logout dialog in light
    // English or in dark Persian.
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
