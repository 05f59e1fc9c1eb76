package com.app.pulsing.core.designsystem.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * The Persian locale lays out right-to-left. The device spec matches every other preview here, so
 * the layouts can be compared at the same size.
 */
@Preview(name = "DeleteProfileDialog FA", locale = "fa", device = "spec:width=411dp,height=891dp")
@Composable
private fun DeleteProfileDialogPreviewFa() {
    // The input equals confirmPhrase here, while the English preview leaves it empty, so the pair
    // shows both the matched and the blank state.
    DeleteProfileDialog(
        title = "حذف پروفایل",
        warningMessage = "این کار دائمی است.",
        confirmPhraseLabel = "عبارت تأیید",
        confirmHint = "برای تأیید، عبارت deleteme را داخل کادر زیر بنویس.",
        confirmPhrase = "deleteme",
        confirmInput = "deleteme",
        dismissLabel = "انصراف",
        confirmLabel = "حذف پروفایل",
        onConfirmInputChange = {},
        onDismissRequest = {},
        onConfirmClick = {},
    )
}

@Preview(name = "DeleteProfileDialog EN", locale = "en", device = "spec:width=411dp,height=891dp")
@Composable
private fun DeleteProfileDialogPreviewEn() {
    DeleteProfileDialog(
        title = "Delete profile",
        warningMessage = "This action is permanent.",
        confirmPhraseLabel = "Confirmation phrase",
        confirmHint = "To confirm, type deleteme in the field below.",
        confirmPhrase = "deleteme",
        confirmInput = "",
        dismissLabel = "Cancel",
        confirmLabel = "Delete profile",
        onConfirmInputChange = {},
        onDismissRequest = {},
        onConfirmClick = {},
    )
}
