/*
 * Shows the profile-deletion confirmation dialog by mapping DeleteProfileUiState onto
 * DeleteProfileDialog, resolving each label through profileSettingsStringResource and passing the
 * three callbacks through unchanged. It also defines DELETE_PHRASE, the exact text
 * DeleteProfileViewModel.delete compares the typed phrase against before it starts deletion.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable
import com.app.pulsing.core.designsystem.dialog.DeleteProfileDialog
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

@Composable
fun DeleteProfileConfirmationDialog(
    state: DeleteProfileUiState,
    onValueChange: (String) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The error text appears only while state.failed is true and is null otherwise, and isLoading
    // follows state.deleting so the dialog can show progress during the request.
    DeleteProfileDialog(
        title = profileSettingsStringResource(R.string.settings_delete_dialog_title),
        message = profileSettingsStringResource(R.string.settings_delete_profile_message),
        phraseLabel = profileSettingsStringResource(R.string.settings_delete_phrase_label),
        phraseInstruction = profileSettingsStringResource(R.string.settings_delete_phrase_instruction),
        requiredPhrase = profileSettingsStringResource(R.string.settings_delete_phrase),
        value = state.phrase,
        cancelLabel = profileSettingsStringResource(R.string.profile_settings_cancel),
        confirmLabel = profileSettingsStringResource(R.string.settings_delete_confirm),
        error = if (state.failed) profileSettingsStringResource(R.string.settings_error) else null,
        onValueChange = onValueChange,
        onCancel = onCancel,
        onConfirm = onConfirm,
        isLoading = state.deleting,
    )
}

/**
 * Contains only lowercase ASCII letters, so it survives the letter filter in changePhrase; the
 * comparison is case-sensitive.
 */
internal const val DELETE_PHRASE = "deleteme"
