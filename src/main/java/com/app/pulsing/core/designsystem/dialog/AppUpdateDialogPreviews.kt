/*
 * Shows the required and optional app-update dialogs in Compose previews, each in a Persian light
 * theme and an English dark theme. Each of the four preview functions wraps one of two private
 * helpers in PulsingTheme and passes it fixed strings. The helpers hand those strings to
 * PulsingDialogFrameContent and fill its trailing content slot with AppUpdateDialogBody. Every
 * callback is an empty lambda, so taps do nothing here.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * All four previews use the same background and the same 340 by 700 dp canvas, so the variants can
 * be compared at the same size.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF7FAF9, widthDp = 340, heightDp = 700)
@Composable
private fun RequiredUpdatePersianLightPreview() {
    // Every string below uses Persian digits and separators, such as ۱.۰.۵ and ۱٫۴, to match the
    // Persian language passed to the theme.
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        RequiredUpdateDialogPreviewContent(
            title = "بروزرسانی ضروری",
            subtitle = "نسخه جدید هاجیسا آماده دریافت است.",
            bodyTitle = "هاجیسا ۱.۰.۵",
            bodyText = "بهبود تجربه دریافت فایل‌ها، رفع محدودیت‌های نسخه فعلی و افزایش پایداری اتصال امن.",
            versionText = "۱.۰.۵",
            sizeText = "۱٫۴ مگابایت",
            actionText = "بروزرسانی اجباری",
        )
    }
}

/**
 * Each dialog pairs English with dark and Persian with light, so two previews per dialog cover
 * both languages and both theme modes.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF7FAF9, widthDp = 340, heightDp = 700)
@Composable
private fun RequiredUpdateEnglishDarkPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        RequiredUpdateDialogPreviewContent(
            title = "Required update",
            subtitle = "A newer Hagisa release must be installed to continue.",
            bodyTitle = "Hagisa 1.0.5",
            bodyText = "Improves download experience, resolves constraints in this version, and strengthens encrypted connectivity.",
            versionText = "1.0.5",
            sizeText = "1.4 MB",
            actionText = "Install update",
        )
    }
}

/**
 * This preview passes one more string than the required-update previews: secondaryText, which only
 * the optional helper accepts.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF7FAF9, widthDp = 340, heightDp = 700)
@Composable
private fun OptionalUpdatePersianLightPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        OptionalUpdateDialogPreviewContent(
            title = "بروزرسانی جدید",
            subtitle = "برای تجربه بهتر می‌توانید اکنون نصب کنید.",
            bodyTitle = "هاجیسا ۱.۰.۵",
            bodyText = "بهبود تجربه دریافت فایل‌ها، رفع محدودیت‌های نسخه فعلی و افزایش پایداری اتصال امن.",
            versionText = "۱.۰.۵",
            sizeText = "۱٫۴ مگابایت",
            actionText = "دانلود و نصب",
            secondaryText = "کارگاه",
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFF7FAF9, widthDp = 340, heightDp = 700)
@Composable
private fun OptionalUpdateEnglishDarkPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        OptionalUpdateDialogPreviewContent(
            title = "Update available",
            subtitle = "A new Hagisa release is ready to install now.",
            bodyTitle = "Hagisa 1.0.5",
            bodyText = "Improves download experience, resolves constraints in this version, and strengthens encrypted connectivity.",
            versionText = "1.0.5",
            sizeText = "1.4 MB",
            actionText = "Install update",
            secondaryText = "Playground",
        )
    }
}

/**
 * Takes no dismiss or secondary-action text, so this call gives the frame only the primary action.
 */
@Composable
private fun RequiredUpdateDialogPreviewContent(
    title: String,
    subtitle: String,
    bodyTitle: String,
    bodyText: String,
    versionText: String,
    sizeText: String,
    actionText: String,
) {
    // Neither helper passes a real onAction handler. The ShieldUpdate icon is what sets this frame
    // apart from the optional one, which uses Update.
    PulsingDialogFrameContent(
        title = title,
        subtitle = subtitle,
        icon = PulsingDialogIcons.ShieldUpdate,
        actionText = actionText,
        onAction = {},
        actionTrailingIcon = PulsingDialogIcons.ActionAlert,
        actionIconBadgePadding = 16.dp,
    ) {
        // Version and size arrive as preformatted strings and are passed on without parsing, so
        // localized digits reach the body unchanged.
        AppUpdateDialogBody(
            title = bodyTitle,
            body = bodyText,
            versionText = versionText,
            sizeText = sizeText,
        )
    }
}

@Composable
private fun OptionalUpdateDialogPreviewContent(
    title: String,
    subtitle: String,
    bodyTitle: String,
    bodyText: String,
    versionText: String,
    sizeText: String,
    actionText: String,
    secondaryText: String,
) {
    // The icon and the three arguments after actionIconBadgePadding are the only differences from
    // the required helper. The trailing icon and the 16.dp badge padding are the same in both.
    PulsingDialogFrameContent(
        title = title,
        subtitle = subtitle,
        icon = PulsingDialogIcons.Update,
        actionText = actionText,
        onAction = {},
        actionTrailingIcon = PulsingDialogIcons.ActionAlert,
        actionIconBadgePadding = 16.dp,
        onDismiss = {},
        secondaryActionText = secondaryText,
        onSecondaryAction = {},
    ) {
        // This is the same body call as in the required helper, so the body content is identical
        // in both dialogs.
        AppUpdateDialogBody(
            title = bodyTitle,
            body = bodyText,
            versionText = versionText,
            sizeText = sizeText,
        )
    }
}
