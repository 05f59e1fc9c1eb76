package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage

/**
 * The when covers every AppLanguage value with no else branch, so adding a language stops
 * compiling until its strings are added here. Keep each field's meaning aligned between the two
 * entries.
 */
internal fun mobileContentCopy(language: AppLanguage): MobileContentCopy =
    when (language) {
        AppLanguage.Persian ->
            MobileContentCopy(
                mandatoryUpdateTitle = "برای ادامه استفاده، به‌روزرسانی لازم است",
                optionalUpdateTitle = "به‌روزرسانی اختیاری",
                updateActionTitle = "آپدیت اپلیکیشن",
                detailsActionTitle = "جزئیات بیشتر",
                laterActionTitle = "بعداً",
                campaignBadgeTitle = "نسخه جدید",
                campaignFallbackTitle = "یک خبر تازه از پالسینگ",
                campaignActionTitle = "متوجه شدم",
                updateFailureTitle = "بررسی به‌روزرسانی ناموفق بود",
                updateFailureMessage = "برای ورود باید وضعیت نسخه مشخص شود",
                noConnectionMessage = "امکان بررسی وضعیت به‌روزرسانی وجود ندارد.",
                retryActionTitle = "تلاش دوباره",
            )

        AppLanguage.English ->
            MobileContentCopy(
                mandatoryUpdateTitle = "Update is required to continue",
                optionalUpdateTitle = "Optional update",
                updateActionTitle = "Update application",
                detailsActionTitle = "More details",
                laterActionTitle = "Later",
                campaignBadgeTitle = "New version",
                campaignFallbackTitle = "A fresh update from Pulsing",
                campaignActionTitle = "Got it",
                updateFailureTitle = "Update check failed",
                updateFailureMessage = "Pulsing needs to verify this app version",
                noConnectionMessage = "The update status could not be checked.",
                retryActionTitle = "Try again",
            )
    }
