package com.app.pulsing.core.designsystem.dialog

/**
 * Text content for an API failure dialog.
 */
data class ApiFailureDialogModel(
    val title: String,
    val subtitle: String,
    val message: String,
    val primaryActionLabel: String,
    val secondaryActionLabel: String? = null,
)
