package com.app.pulsing.core.designsystem.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Logout confirmation dialog.
 *
 * When [hideCancel] is true, the dialog has no dismiss request handler and
 * [hideCancel] is passed on to the destructive actions.
 *
 * Callers provide the [title], [message], [cancelLabel], and [confirmLabel] strings.
 */
@Composable
fun LogoutDialog(
    title: String,
    message: String,
    cancelLabel: String,
    confirmLabel: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    hideCancel: Boolean = false,
    icon: ImageVector = PulsingDialogIcons.Logout,
    showClose: Boolean = false,
    isLoading: Boolean = false,
) {
    // showClose is passed on whatever hideCancel is, so a close control can still be shown when
    // the cancel action and dismiss handler are absent.
    PulsingDialogFrame(
        title = title,
        message = message,
        icon = icon,
        content = {
            PulsingDestructiveDialogActions(
                cancelLabel = cancelLabel,
                confirmLabel = confirmLabel,
                onCancel = onCancel,
                onConfirm = onConfirm,
                hideCancel = hideCancel,
                isLoading = isLoading,
            )
        },
        onDismissRequest = if (hideCancel) null else onCancel,
        showClose = showClose,
    )
}
