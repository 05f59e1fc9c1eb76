/*
 * Shows the event date picker in two previews, Persian in the light theme and English in the dark
 * theme, both through one shared helper. The helper applies the theme, passes localized copy and a
 * daily range of dates, and leaves dismiss and confirm as no-ops.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import java.time.LocalDate

@MultiDevicePreviews
@Composable
private fun EventDatePickerPersianPreview() = EventDatePickerPreview(AppLanguage.Persian, ThemeMode.Light)

@MultiDevicePreviews
@Composable
private fun EventDatePickerEnglishPreview() = EventDatePickerPreview(AppLanguage.English, ThemeMode.Dark)

@Composable
private fun EventDatePickerPreview(language: AppLanguage, mode: ThemeMode) {
    // A fixed anchor date keeps previews stable; the preselected date is three days later, August
    // 28.
    val selected = LocalDate.of(2026, 8, 25)
    PulsingTheme(language, mode) {
        // Available dates run daily from the anchor through one month later inclusive, giving 32
        // dates (August 25 to September 25), so the selection falls inside the range.
        PulsingEventDatePicker(
            language = language,
            copy = eventDatePreviewCopy(language),
            selectedDate = selected.plusDays(3),
            availableDates = generateSequence(selected) { it.plusDays(1) }.takeWhile { it <= selected.plusMonths(1) }.toList(),
            onDismiss = {},
            onConfirm = {},
        )
    }
}

/**
 * Any language other than Persian gets the English strings; each list holds twelve month names.
 */
private fun eventDatePreviewCopy(language: AppLanguage): PulsingEventDatePickerCopy {
    val persian = language == AppLanguage.Persian
    return PulsingEventDatePickerCopy(
        if (persian) "انتخاب تاریخ" else "Select date",
        if (persian) "یک تاریخ را انتخاب کن." else "Choose a date.",
        if (persian) "روز" else "Day",
        if (persian) "ماه" else "Month",
        if (persian) "سال" else "Year",
        if (persian) "انصراف" else "Cancel",
        if (persian) "تأیید" else "Confirm",
        if (persian) {
            listOf("فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند")
        } else {
            listOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
        },
    )
}
