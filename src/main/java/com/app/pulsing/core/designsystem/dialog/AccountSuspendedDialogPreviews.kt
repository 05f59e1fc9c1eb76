/*
 * Previews the account-suspended dialog in two setups, Persian with the light theme and English
 * with the dark theme, each on a fixed 430 by 900 dp canvas. Both previews pass their strings to
 * one private helper. The helper builds the shared dialog frame with a suspend icon and a red
 * logout action with white content. It fills the dialog body with AccountSuspendedContent. Every
 * callback is a no-op, so the previews only show layout and colours.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * Both previews use the same canvas size, so the two language and theme combinations can be
 * compared side by side.
 */
@Preview(showBackground = true, widthDp = 430, heightDp = 900)
@Composable
private fun AccountSuspendedPersianLightPreview() {
    // Language and theme mode are set on the surrounding theme, not on the dialog, so everything
    // nested inside picks them up.
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        AccountSuspendedDialogPreviewContent(
            title = "حالت تعلیق",
            subtitle = "دسترسی شما برای مدتی محدود شده است",
            contentTitle = "اطلاعات وضعیت حساب",
            primaryActionLabel = "خروج از حساب کاربری",
            contentMessage = "دسترسی به بخش‌های حساس Pulsing برای شما موقتاً محدود شده است.",
            contentSupport = "لطفاً زمانی دیگر دوباره تلاش کنید یا با پشتیبانی در ارتباط باشید.",
        )
    }
}

@Preview(showBackground = true, widthDp = 430, heightDp = 900)
@Composable
private fun AccountSuspendedEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        AccountSuspendedDialogPreviewContent(
            title = "Suspended mode",
            subtitle = "Your access is restricted for a limited time",
            contentTitle = "Account status details",
            primaryActionLabel = "Logout from account",
            contentMessage = "Access to sensitive areas of Pulsing is temporarily restricted for your account.",
            contentSupport = "Please try again later or reach out to support if you need help.",
        )
    }
}

/**
 * Takes its strings as parameters so that each preview supplies its own text while the icon, sizes
 * and colours stay the same.
 */
@Composable
private fun AccountSuspendedDialogPreviewContent(
    title: String,
    subtitle: String,
    contentTitle: String,
    primaryActionLabel: String,
    contentMessage: String,
    contentSupport: String,
) {
    // The empty lambdas for the primary action and dismiss give the frame its required callbacks
    // without any behaviour.
    PulsingDialogFrameContent(
        title = title,
        subtitle = subtitle,
        leadingIcon = PulsingDialogIcons.Suspend,
        primaryActionLabel = primaryActionLabel,
        onPrimaryAction = {},
        primaryActionIcon = PulsingDialogIcons.Logout,
        primaryActionIconSize = 19.dp,
        primaryActionBackgroundColor = PulsingColors.destructiveRed,
        primaryActionContentColor = Color.White,
        onDismiss = {},
    ) {
        // The two support labels are fixed Persian literals rather than parameters, so they appear
        // in Persian even in the English preview.
        AccountSuspendedContent(
            message = contentMessage,
            telegramSupportLabel = "پشتیبانی تلگرام",
            baleSupportLabel = "پشتیبانی در بله",
        )
    }
}
