/*
 * Previews PulsingBirthDatePicker with no starting value, once in Persian light and once in
 * English dark. The annotated previews name onDismiss and onConfirm and leave language and value
 * to the picker's defaults. The private lambdas set language and value explicitly and pass an
 * empty trailing lambda. previewCopy supplies all text.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * Explicit language with value = null, for the empty case.
 */
private val persianBirthDatePickerPreview: @Composable () -> Unit =
    @Composable {
        PulsingBirthDatePicker(
            language = AppLanguage.Persian,
            copy = previewCopy(true),
            value = null,
            onDismiss = {},
        ) {}
    }

private val englishBirthDatePickerPreview: @Composable () -> Unit =
    @Composable {
        PulsingBirthDatePicker(
            language = AppLanguage.English,
            copy = previewCopy(false),
            value = null,
            onDismiss = {},
        ) {}
    }

@Preview
@Composable
private fun BirthDatePersianPreview() {
        PulsingTheme(
            language = AppLanguage.Persian,
            themeMode = ThemeMode.Light,
        ) {
            // Only copy and the two callbacks are given; every other parameter keeps its default.
            PulsingBirthDatePicker(
                copy = previewCopy(persian = true),
                onDismiss = {},
                onConfirm = {},
            )
        }
}

@Preview
@Composable
private fun BirthDateEnglishPreview() {
        PulsingTheme(
            language = AppLanguage.English,
            themeMode = ThemeMode.Dark,
        ) {
            PulsingBirthDatePicker(
                copy = previewCopy(persian = false),
                onDismiss = {},
                onConfirm = {},
            )
        }
}

/**
 * Same text as birthDateInputPreviewCopy. The twelve Persian month names go into solarMonths
 * whatever the persian flag is.
 */
private fun previewCopy(persian: Boolean): PulsingBirthDatePickerCopy =
    PulsingBirthDatePickerCopy(
        title = if (persian) "تاریخ تولد" else "Birth date",
        body = if (persian) "تاریخ واقعی را انتخاب کن." else "Choose your real birth date.",
        day = if (persian) "روز" else "Day",
        month = if (persian) "ماه" else "Month",
        year = if (persian) "سال" else "Year",
        cancel = if (persian) "انصراف" else "Cancel",
        confirm = if (persian) "تأیید" else "Confirm",
        solarMonths = listOf(
            "فروردین",
            "اردیبهشت",
            "خرداد",
            "تیر",
            "مرداد",
            "شهریور",
            "مهر",
            "آبان",
            "آذر",
            "دی",
            "بهمن",
            "اسفند",
        ),
    )
