package com.app.pulsing.app

import com.app.pulsing.core.designsystem.dialog.ApiFailureDialogModel

internal data class MobileContentCopy(
    val mandatoryUpdateSubtitle: String,
    val optionalUpdateSubtitle: String,
    val updateAction: String,
    val detailsAction: String,
    val laterAction: String,
    val versionLabel: String,
    val campaignSubtitle: String,
    val campaignAction: String,
    val updateFailureTitle: String,
    val updateFailureSubtitle: String,
    val updateFailureFallbackMessage: String,
    val retryAction: String,
) {
    /**
     * A null, empty or whitespace-only message is replaced by updateFailureFallbackMessage. Title,
     * subtitle and action label always come from this copy.
     */
    internal fun updateFailure(message: String?): ApiFailureDialogModel =
        ApiFailureDialogModel(
            title = updateFailureTitle,
            subtitle = updateFailureSubtitle,
            message = message?.takeIf(String::isNotBlank) ?: updateFailureFallbackMessage,
            actionLabel = retryAction,
        )
}
