/*
 * Holds a remote campaign dialog's text, an optional action label and an optional image.
 */
package com.app.pulsing.core.designsystem.dialog

data class RemoteCampaignDialogModel(
    val title: String,
    val subtitle: String,
    val message: String,
    val primaryActionLabel: String?,
    val imageUrl: String? = null,
    val imageDescription: String? = null,
)
