/*
 * Previews PulsingBirthDateInput in Persian light and English dark themes. The annotated previews
 * use the overload that takes day, month and year as strings. The private lambdas use the overload
 * that takes a language and a PulsingBirthDate value or null. All of them build their labels
 * through birthDateInputPreviewCopy.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * A filled value whose calendar field is the string solar_hijri.
 */
private val persianBirthDateInputPreview: @Composable () -> Unit =
    @Composable {
        PulsingBirthDateInput(
            language = AppLanguage.Persian,
            copy = birthDateInputPreviewCopy(true),
            value = PulsingBirthDate(
                year = 1380,
                month = 5,
                day = 22,
                calendar = "solar_hijri",
            ),
            onChange = {},
        )
    }

/**
 * No value and enabled = false, covering the empty, disabled case.
 */
private val englishBirthDateInputPreview: @Composable () -> Unit =
    @Composable {
        PulsingBirthDateInput(
            language = AppLanguage.English,
            copy = birthDateInputPreviewCopy(false),
            value = null,
            enabled = false,
            onChange = {},
        )
    }

@Preview(name = "Birth Date Input RTL")
@Composable
private fun BirthDateInputPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // Day, month and year are passed as plain strings here, not as a PulsingBirthDate.
        PulsingBirthDateInput(
            day = "16",
            month = "6",
            year = "1382",
            copy = birthDateInputPreviewCopy(persian = true),
        )
    }
}

@Preview(name = "Birth Date Input LTR")
@Composable
private fun BirthDateInputEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PulsingBirthDateInput(
            day = "6",
            month = "9",
            year = "2003",
            copy = birthDateInputPreviewCopy(persian = false),
        )
    }
}

/**
 * Picks each label by the persian flag. solarMonths gets the same twelve Persian names in both
 * branches, so the English copy still carries Persian month names. Its content matches previewCopy
 * in the picker previews.
 */
private fun birthDateInputPreviewCopy(persian: Boolean): PulsingBirthDatePickerCopy =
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
