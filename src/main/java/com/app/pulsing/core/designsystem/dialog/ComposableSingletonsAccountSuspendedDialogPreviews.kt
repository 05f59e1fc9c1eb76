/*
 * Holds two composable lambdas that render AccountSuspendedDialogPreviewContent in a fixed 390 by
 * 844 dp box, so the dialog's title, subtitle, body and three button labels can be checked in
 * Persian and in English.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val persianPreview: @Composable () -> Unit = @Composable { Box(modifier =  androidx.compose.ui.Modifier.size(width =  390.dp, height =  844.dp)) { AccountSuspendedDialogPreviewContent(titleText =  "حساب شما تعلیق شده است", subtitleText =  "محدودیت دسترسی به پالسینگ", bodyText =  "دسترسی این حساب موقتاً توسط پشتیبانی محدود شده است. برای اطلاع از دلیل تعلیق و پیگیری وضعیت، فقط از راه\u200cهای رسمی زیر با ما در ارتباط باش.", logoutLabel =  "خروج از حساب", telegramLabel =  "پشتیبانی تلگرام", baleLabel =  "پشتیبانی در بله") } }

/**
 * Same box size and arguments as the Persian preview, so the two differ only in text and language.
 */
internal val englishPreview: @Composable () -> Unit = @Composable { Box(modifier =  androidx.compose.ui.Modifier.size(width =  390.dp, height =  844.dp)) { AccountSuspendedDialogPreviewContent(titleText =  "Your account is suspended", subtitleText =  "Pulsing access restricted", bodyText =  "Support has temporarily restricted this account. Contact us only through the official channels below for help.", logoutLabel =  "Log out", telegramLabel =  "Telegram support", baleLabel =  "Bale support") } }
