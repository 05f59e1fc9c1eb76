/*
 * Holds the labels and callbacks for an app update dialog's two actions and dismissal; any of them
 * may be null.
 */
package com.app.pulsing.core.designsystem.dialog

data class AppUpdateDialogActions(
    val primaryActionLabel: String?,
    val onPrimaryAction: (() -> Unit)?,
    val onDismiss: (() -> Unit)?,
    val secondaryActionLabel: String?,
    val onSecondaryAction: (() -> Unit)?,
)
