/*
 * Holds two preview lambdas that show ForegroundPushBannerPreview with fixed sample title and body
 * text, one in Persian and one in English.
 */
package com.app.pulsing.notifications

import androidx.compose.runtime.Composable

internal val persianPushBannerPreview: @Composable () -> Unit = {
    ForegroundPushBannerPreview(
        title = "درخواست ارتباط جدید",
        body = "سارا می‌خواهد با شما در ارتباط باشد.",
    )
}

internal val englishPushBannerPreview: @Composable () -> Unit = {
    ForegroundPushBannerPreview(
        title = "Connection accepted",
        body = "Sara accepted your connection request.",
    )
}
