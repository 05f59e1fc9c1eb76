/*
 * Shows DeleteProfileDialog in Android Studio previews in Persian and English. The first two call
 * the dialog directly on a 411x891 dp device spec. The last two wrap it in PulsingTheme with a
 * fixed language and theme mode, on a 360x640 dp canvas. Every callback is an empty lambda, so the
 * text field and buttons do nothing and the field only ever shows the fixed value string.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * The device spec sets the preview canvas to 411x891 dp, unlike the themed previews below, which
 * set widthDp and heightDp directly.
 */
@Preview(name = "DeleteProfileDialog FA", locale = "fa", device = "spec:width=411dp,height=891dp")
@Composable
private fun DeleteProfileDialogPreviewFa() {
    // The input equals requiredPhrase here, while the English preview leaves it empty, so the pair
    // shows both the matched and the blank state.
    DeleteProfileDialog(
        title = "حذف پروفایل",
        message = "این کار دائمی است.",
        phraseLabel = "عبارت تأیید",
        phraseInstruction = "برای تأیید، عبارت deleteme را داخل کادر زیر بنویس.",
        requiredPhrase = "deleteme",
        value = "deleteme",
        cancelLabel = "انصراف",
        confirmLabel = "حذف پروفایل",
        onValueChange = {},
        onCancel = {},
        onConfirm = {},
    )
}

@Preview(name = "DeleteProfileDialog EN", locale = "en", device = "spec:width=411dp,height=891dp")
@Composable
private fun DeleteProfileDialogPreviewEn() {
    // No PulsingTheme wraps this call, so the dialog draws with whatever defaults apply outside
    // the app theme.
    DeleteProfileDialog(
        title = "Delete profile",
        message = "This action is permanent.",
        phraseLabel = "Confirmation phrase",
        phraseInstruction = "To confirm, type deleteme in the field below.",
        requiredPhrase = "deleteme",
        value = "",
        cancelLabel = "Cancel",
        confirmLabel = "Delete profile",
        onValueChange = {},
        onCancel = {},
        onConfirm = {},
    )
}

/**
 * The locale is "fa" and AppLanguage.Persian is also passed to the theme below; these are separate
 * inputs and both are set here.
 */
@Preview(name = "Delete profile — Persian (RTL)", widthDp = 360, heightDp = 640, locale = "fa")
@Composable
private fun PersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // The arguments are all named, so moving onValueChange ahead of cancelLabel does not
        // change which parameter each value fills.
        DeleteProfileDialog(
            title = "حذف حساب کاربری",
            message = "آیا مطمئن هستید که می‌خواهید حساب کاربری خود را حذف کنید؟\n\nاین عمل قابل بازگشت نیست.",
            phraseLabel = "عبارت تأیید",
            phraseInstruction = "برای تأیید، عبارت deleteme را داخل کادر زیر بنویس.",
            requiredPhrase = "deleteme",
            value = "",
            onValueChange = {},
            cancelLabel = "انصراف",
            confirmLabel = "حذف حساب",
            onCancel = {},
            onConfirm = {},
        )
    }
}

@Preview(name = "Delete profile — English dark", widthDp = 360, heightDp = 640, locale = "en")
@Composable
private fun EnglishPreview() {
    // The Persian preview uses the light theme and this one uses the dark theme; no preview
    // renders Persian in the dark theme.
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        // Both themed previews leave value empty, so only the first preview shows the typed phrase
        // matching requiredPhrase.
        DeleteProfileDialog(
            title = "Delete account",
            message = "Are you sure you want to delete your account?\n\nThis action cannot be undone.",
            phraseLabel = "Confirmation phrase",
            phraseInstruction = "To confirm, type deleteme in the field below.",
            requiredPhrase = "deleteme",
            value = "",
            onValueChange = {},
            cancelLabel = "Cancel",
            confirmLabel = "Delete account",
            onCancel = {},
            onConfirm = {},
        )
    }
}
