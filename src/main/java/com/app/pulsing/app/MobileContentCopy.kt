/*
 * Supplies the user-facing strings for update and campaign dialogs in Persian and English, and
 * builds the update-failure dialog from them. mobileContentCopy picks a complete string set for
 * the given language, and updateFailure on that set fills an ApiFailureDialogModel with the retry
 * label as its primary action.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage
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
     * A null or blank message falls back to updateFailureFallbackMessage, so "   " shows the
     * fallback text while a real server message is shown verbatim.
     */
    internal fun updateFailure(message: String?): ApiFailureDialogModel =
        ApiFailureDialogModel(
            title = updateFailureTitle,
            subtitle = updateFailureSubtitle,
            message = message?.takeIf(String::isNotBlank) ?: updateFailureFallbackMessage,
            primaryActionLabel = retryAction,
        )
}

/**
 * The when has no else branch, so adding an AppLanguage value stops compilation until a matching
 * string set is added. Each call builds a new instance and nothing is cached.
 */
internal fun mobileContentCopy(language: AppLanguage): MobileContentCopy =
    when (language) {
        // Every field must be filled in both branches; the two sets are kept in the same field
        // order to ease side-by-side comparison.
        AppLanguage.Persian ->
            MobileContentCopy(
                mandatoryUpdateSubtitle = "برای ادامه استفاده، به‌روزرسانی لازم است",
                optionalUpdateSubtitle = "به‌روزرسانی اختیاری",
                updateAction = "آپدیت اپلیکیشن",
                detailsAction = "جزئیات بیشتر",
                laterAction = "بعداً",
                versionLabel = "نسخه جدید",
                campaignSubtitle = "یک خبر تازه از پالسینگ",
                campaignAction = "متوجه شدم",
                updateFailureTitle = "بررسی به‌روزرسانی ناموفق بود",
                updateFailureSubtitle = "برای ورود باید وضعیت نسخه مشخص شود",
                updateFailureFallbackMessage = "امکان بررسی وضعیت به‌روزرسانی وجود ندارد.",
                retryAction = "تلاش دوباره",
            )

        AppLanguage.English ->
            MobileContentCopy(
                mandatoryUpdateSubtitle = "Update is required to continue",
                optionalUpdateSubtitle = "Optional update",
                updateAction = "Update application",
                detailsAction = "More details",
                laterAction = "Later",
                versionLabel = "New version",
                campaignSubtitle = "A fresh update from Pulsing",
                campaignAction = "Got it",
                updateFailureTitle = "Update check failed",
                updateFailureSubtitle = "Pulsing needs to verify this app version",
                updateFailureFallbackMessage = "The update status could not be checked.",
                retryAction = "Try again",
            )
    }
