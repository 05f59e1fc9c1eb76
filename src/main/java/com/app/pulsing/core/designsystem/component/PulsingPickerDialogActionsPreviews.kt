/*
 * Shows the picker dialog's cancel and confirm action row in two IDE previews, one Persian in
 * light mode and one English in dark mode. Each preview passes its language, theme mode and button
 * labels to one shared helper, which draws the actions inside the app theme on a padded,
 * surface-colored box.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview
@Composable
private fun PickerActionsPersianLightPreview() {
    PickerActionsPreview(
        language = AppLanguage.Persian,
        mode = ThemeMode.Light,
        cancelText = "انصراف",
        confirmText = "تأیید",
    )
}

@Preview
@Composable
private fun PickerActionsEnglishDarkPreview() {
    PickerActionsPreview(
        language = AppLanguage.English,
        mode = ThemeMode.Dark,
        cancelText = "Cancel",
        confirmText = "Confirm",
    )
}

@Composable
private fun PickerActionsPreview(
    language: AppLanguage,
    mode: ThemeMode,
    cancelText: String,
    confirmText: String,
) {
    // The Box sits inside PulsingTheme, so the surface color it reads comes from whatever scheme
    // that theme supplies for the given language and mode.
    PulsingTheme(language = language, themeMode = mode) {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface)
                .padding(20.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The callbacks are empty, so tapping a button in an interactive preview changes
            // nothing.
            PulsingPickerDialogActions(
                cancelLabel = cancelText,
                confirmLabel = confirmText,
                onCancel = {},
                onConfirm = {},
            )
        }
    }
}
