/*
 * Design-time previews of the delete-profile confirmation dialog, one in Persian with the light
 * theme and one in English with the dark theme. Both go through PreviewDialog with a sample name.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.dialog.DeleteProfileDialog
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

@Preview
@Composable
private fun PersianPreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) { PreviewDialog("موریس") }
}

@Preview
@Composable
private fun EnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) { PreviewDialog("Mahsa") }
}

@Composable
internal fun PreviewDialog(name: String) {
    DeleteProfileConfirmationDialog(
        state = DeleteProfileUiState(phrase = name),
        onValueChange = {},
        onCancel = {},
        onConfirm = {},
    )
}
