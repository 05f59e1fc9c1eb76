/*
 * Holds two preview lambdas that show NotificationPermissionDisclosureDialog in Persian and in
 * English, with empty continue and later callbacks, so no action is wired.
 */
package com.app.pulsing.notifications

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

internal val persianDisclosureDialogPreview: @Composable () -> Unit = {
    NotificationPermissionDisclosureDialog(
        language = AppLanguage.Persian,
        onContinue = {},
        onLater = {},
    )
}

internal val englishDisclosureDialogPreview: @Composable () -> Unit = {
    NotificationPermissionDisclosureDialog(
        language = AppLanguage.English,
        onContinue = {},
        onLater = {},
    )
}
