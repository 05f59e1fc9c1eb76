/*
 * Shows a confirmation dialog for removing a profile image, using the design system's dialog frame
 * and destructive action row with a trash icon on both. It also has two previews that render it in
 * Persian and English.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.dialog.PulsingDestructiveDialogActions
import com.app.pulsing.core.designsystem.dialog.PulsingDialogFrame
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
fun ProfileImageRemovalDialog(
    title: String,
    message: String,
    cancelLabel: String,
    confirmLabel: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    hideCancel: Boolean
) {
    // When hideCancel is true the frame gets null instead of onCancel, so it has no dismiss
    // callback. Otherwise dismissing routes to the same onCancel as the cancel button.
    PulsingDialogFrame(
        title = title,
        message = message,
        icon = PulsingDialogIcons.Trash,
        onDismissRequest = if (hideCancel) null else onCancel
    ) {
        // The action row gets the same hideCancel flag, so one flag controls both the dismiss
        // callback and the cancel action.
        PulsingDestructiveDialogActions(
            cancelLabel = cancelLabel,
            confirmLabel = confirmLabel,
            onCancel = onCancel,
            onConfirm = onConfirm,
            hideCancel = hideCancel,
            confirmIcon = PulsingDialogIcons.Trash
        )
    }
}

/**
 * The previews use fixed sample strings and no-op callbacks, and pass hideCancel as false so the
 * cancel path is shown.
 */
@PreviewLightDark
@Composable
private fun ProfileImageRemovalPersianLightPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) { ProfileImageRemovalDialog("حذف تصویر پروفایل", "آیا از حذف این تصویر مطمئن هستید؟", "انصراف", "حذف", {}, {}, false) }
}

@PreviewLightDark
@Composable
private fun ProfileImageRemovalEnglishDarkPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) { ProfileImageRemovalDialog("Delete this profile photo?", "Deleting the photo cannot be undone.", "Cancel", "Delete", {}, {}, false) }
}
