/*
 * Builds the birthday step of onboarding profile setup. It shows a header and a shared birth date
 * input; a picked date goes back out as three separate day, month and year actions, and the
 * calendar type is chosen from the app language. Stored birth fields are strings, so on each
 * composition they are parsed back into a PulsingBirthDate, and a missing or non-numeric part
 * gives no value. A separate dialog picker keeps day, month and year in local state, limits
 * choices to the latest allowed birth date through two clamping effects, and reports the month as
 * its 1-based position in a language-specific list. Month positions tie the Persian month lists,
 * the picker and the display helper together, so their order must stay the same.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingBirthDateInput
import com.app.pulsing.core.designsystem.component.PulsingBirthDatePickerCopy
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies

import java.text.DateFormatSymbols
import java.util.Locale

/**
 * Holds no local state, so the value comes only from the UI state. Each pick sends three actions
 * in a row, so the handler sees the date updated one part at a time, day first and year last.
 */
@Composable
internal fun ProfileBirthdayStep(
    state: OnboardingUiState,
    onAction: (OnboardingAction) -> Unit,
) {
    val strings = LocalOnboardingStrings.current
    ProfileStepHeader(
        eyebrow = strings[OnboardingText.BirthdayEyebrow],
        title = strings[OnboardingText.BirthdayTitle],
        description = strings[OnboardingText.BirthdayBody],
    )
    // The parts are sent as plain decimal strings, the same form selectedBirthDate parses with
    // toIntOrNull, so once the state holds them they come back here as value.
    PulsingBirthDateInput(
        language = state.language,
        copy = strings.toBirthDatePickerCopy(),
        value = state.selectedBirthDate(),
        onValueChange = { date ->
            onAction(OnboardingAction.BirthDayChanged(date.day.toString()))
            onAction(OnboardingAction.BirthMonthChanged(date.month.toString()))
            onAction(OnboardingAction.BirthYearChanged(date.year.toString()))
        },
    )
}

/**
 * Returns null unless all three stored fields parse as integers. For example, birthYear "1370",
 * birthMonth "" and birthDay "5" give null because the month is blank. No range check is done
 * here; the parsed numbers are handed on as they are.
 */
private fun OnboardingUiState.selectedBirthDate(): PulsingBirthDate? {
    val year = birthYear.toIntOrNull() ?: return null
    val month = birthMonth.toIntOrNull() ?: return null
    val day = birthDay.toIntOrNull() ?: return null
    // The calendar tag follows the app language alone: Persian reads the numbers as a solar hijri
    // date, and every other language reads them as gregorian.
    val calendarType = if (language == com.app.pulsing.core.common.AppLanguage.Persian) {
        "solar_hijri"
    } else {
        "gregorian"
    }
    return PulsingBirthDate(year = year, month = month, day = day, calendar = calendarType)
}

/**
 * Maps onboarding strings to the picker's labels. The cancel button reuses the Back text and
 * confirm reuses the Continue label. solarMonths is positional, so index 0 must be the first
 * month, matching birthdayMonths.
 */
private fun OnboardingStrings.toBirthDatePickerCopy(): PulsingBirthDatePickerCopy =
    PulsingBirthDatePickerCopy(
        title = get(OnboardingText.BirthdaySelectTitle),
        body = get(OnboardingText.BirthdaySelectBody),
        day = get(OnboardingText.Day),
        month = get(OnboardingText.Month),
        year = get(OnboardingText.Year),
        cancel = get(OnboardingText.Back),
        confirm = get(OnboardingText.ContinueLabel),
        solarMonths = listOf(
            get(OnboardingText.MonthFarvardin),
            get(OnboardingText.MonthOrdibehesht),
            get(OnboardingText.MonthKhordad),
            get(OnboardingText.MonthTir),
            get(OnboardingText.MonthMordad),
            get(OnboardingText.MonthShahrivar),
            get(OnboardingText.MonthMehr),
            get(OnboardingText.MonthAban),
            get(OnboardingText.MonthAzar),
            get(OnboardingText.MonthDey),
            get(OnboardingText.MonthBahman),
            get(OnboardingText.MonthEsfand),
        ),
    )

/**
 * Keeps the chosen day, month name and year as local state seeded from the UI state, and hands
 * them out only through onSave; dismissing drops them. Each remember is keyed on its stored field,
 * so a change to that field from outside resets the local choice.
 */
@Composable
private fun ProfileBirthdayPicker(
    state: OnboardingUiState,
    strings: OnboardingStrings,
    onDismiss: () -> Unit,
    onSave: (String, String, String) -> Unit,
) {
    val isPersian = state.language == AppLanguage.Persian
    // latestAllowedBirthDate is recomputed only when the language changes, so its year, month and
    // day strings stay the same across recompositions.
    val maxBirthDate = remember(state.language) {
        latestAllowedBirthDate(state.language)
    }
    val months = birthdayMonths(strings, isPersian)
    val years = birthdayYears(isPersian, maxBirthDate)
    // A blank stored day starts at the latest allowed day. A non-blank one is kept as it is, even
    // if it is not in days, until the clamp effect below replaces it.
    var selectedDay by remember(state.birthDay) {
        mutableStateOf(state.birthDay.ifBlank { maxBirthDate.day })
    }
    // A stored month of "3" maps to index 2 and the third name. A blank or non-numeric month gives
    // index -1, getOrNull returns null, and the last month is used.
    var selectedMonth by remember(state.birthMonth) {
        mutableStateOf(months.getOrNull(state.birthMonth.toIntOrNull()?.minus(1) ?: -1) ?: months.last())
    }
    // A stored year that is not in the list, including a blank one, falls back to the last entry.
    // Because birthdayYears counts upward, that entry is the latest allowed year.
    var selectedYear by remember(state.birthYear) {
        mutableStateOf(years.firstOrNull { it == state.birthYear } ?: years.last())
    }
    // Only the latest allowed year is cut short. If its month is 5, take(5) leaves the first five
    // months; every earlier year offers all twelve.
    val availableMonths = if (selectedYear == maxBirthDate.year) {
        months.take(maxBirthDate.month.toInt())
    } else {
        months
    }
    // indexOf gives -1 for a name not in the list, and coerceAtLeast turns the resulting 0 into 1
    // so the number is still a month.
    val selectedMonthNumber = (months.indexOf(selectedMonth) + 1).coerceAtLeast(1)
    // Days are capped only in the latest allowed year and month; for example, a day of "14" there
    // gives 1 to 14. Every other month offers 1 to 31 here.
    val maxSelectableDay = if (
        selectedYear == maxBirthDate.year &&
        selectedMonthNumber == maxBirthDate.month.toInt()
    ) {
        maxBirthDate.day.toInt()
    } else {
        31
    }
    val days = (1..maxSelectableDay).map { it.toString() }

    // Clamp the month to the months allowed for the selected year.
    LaunchedEffect(selectedYear, availableMonths) {
        if (selectedMonth !in availableMonths) {
            // Falls back to the last allowed month, which is the latest allowed month itself when
            // the year is at the limit.
            selectedMonth = availableMonths.last()
        }
    }
    // Clamp the day to the days allowed for the selected year and month.
    LaunchedEffect(selectedYear, selectedMonth, days) {
        if (selectedDay !in days) {
            // Moves to the highest allowed day; for example, a stored 20 becomes 14 when the cap
            // is 14.
            selectedDay = days.last()
        }
    }

    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The layout direction is set inside the dialog, so for Persian the Row of wheels is laid
        // out right to left, and DateWheel picks its font from this direction.
        CompositionLocalProvider(
            LocalLayoutDirection provides if (isPersian) LayoutDirection.Rtl else LayoutDirection.Ltr,
        ) {
            PulsingDialogScrim(onClick = onDismiss) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(28.dp),
                    color = MaterialTheme.colorScheme.surface,
                ) {
                    Column(
                        modifier = Modifier.padding(20.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        PulsingText(
                            text = strings[OnboardingText.BirthdaySelectTitle],
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        PulsingText(
                            text = strings[OnboardingText.BirthdaySelectBody],
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(modifier = Modifier.height(14.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.55f)),
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The source order differs per language. With right-to-left layout,
                            // the Persian row shows the day at the right, then the month, then the
                            // year at the left. English shows month, day, year from left to right.
                            if (isPersian) {
                                DateWheel(
                                    strings[OnboardingText.Day],
                                    selectedDay,
                                    days,
                                ) { selectedDay = it }
                                DateWheel(
                                    strings[OnboardingText.Month],
                                    selectedMonth,
                                    availableMonths,
                                ) { selectedMonth = it }
                                DateWheel(
                                    strings[OnboardingText.Year],
                                    selectedYear,
                                    years,
                                ) { selectedYear = it }
                            } else {
                                DateWheel(
                                    strings[OnboardingText.Month],
                                    selectedMonth,
                                    availableMonths,
                                ) { selectedMonth = it }
                                DateWheel(
                                    strings[OnboardingText.Day],
                                    selectedDay,
                                    days,
                                ) { selectedDay = it }
                                DateWheel(
                                    strings[OnboardingText.Year],
                                    selectedYear,
                                    years,
                                ) { selectedYear = it }
                            }
                        }
                        Spacer(modifier = Modifier.height(18.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.55f)),
                        )
                        Spacer(modifier = Modifier.height(14.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            TextButton(
                                onClick = onDismiss,
                                colors = ButtonDefaults.textButtonColors(
                                    contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                ),
                            ) {
                                PulsingText(strings[OnboardingText.Back])
                            }
                            // The month is saved as its 1-based position in the full months list,
                            // not in availableMonths, so March is sent as "3". Day and year are
                            // sent as the strings shown.
                            Button(
                                onClick = {
                                    onSave(selectedDay, (months.indexOf(selectedMonth) + 1).toString(), selectedYear)
                                },
                                modifier = Modifier.height(40.dp),
                                shape = RoundedCornerShape(100.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.primary,
                                ),
                                contentPadding = PaddingValues(horizontal = 18.dp),
                            ) {
                                PulsingText(
                                    text = strings[OnboardingText.ContinueLabel],
                                    style = MaterialTheme.typography.labelLarge,
                                    color = MaterialTheme.colorScheme.onPrimary,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Selection is matched by string equality, so values must hold distinct strings and selectedValue
 * must use the same text as the list entries.
 */
@Composable
private fun RowScope.DateWheel(
    label: String,
    selectedValue: String,
    values: List<String>,
    onValueChange: (String) -> Unit,
) {
    // A selected value that is not in the list is treated as index 0, so scrolling still has a
    // valid target.
    val selectedIndex = values.indexOf(selectedValue).coerceAtLeast(0)
    // Scrolling to one item before the selection leaves the selected entry as the second visible
    // row; for index 0 the list simply starts at the top.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = (selectedIndex - 1).coerceAtLeast(0))
    // Keyed on the value, so the wheel animates only when the selection changes, not on every
    // recomposition. The initial position above handles the first display.
    LaunchedEffect(selectedValue) {
        listState.animateScrollToItem((selectedIndex - 1).coerceAtLeast(0))
    }
    Column(
        modifier = Modifier.weight(1f),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The font follows the direction set by the caller's CompositionLocalProvider, so
        // right-to-left wheels use the Persian family.
        val wheelFontFamily = if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
            PulsingFontFamilies.persian
        } else {
            PulsingFontFamilies.latin
        }
        PulsingText(
            text = label,
            style = MaterialTheme.typography.titleSmall.copy(
                fontWeight = FontWeight.SemiBold,
                fontFamily = wheelFontFamily,
            ),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
        )
        LazyColumn(
            state = listState,
            modifier = Modifier
                .height(176.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Tapping any row reports its text, and the caller decides whether to store it.
            // Highlighting follows only selectedValue.
            items(values) { value ->
                val isSelected = value == selectedValue
                PulsingText(
                    text = value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onValueChange(value) }
                        .padding(vertical = 10.dp),
                    color = if (isSelected) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Month lists are positional: index 0 is month 1, and callers turn positions into month numbers by
 * adding one.
 */
private fun birthdayMonths(strings: OnboardingStrings, isPersian: Boolean): List<String> {
    return if (isPersian) {
        // The order must match month numbers 1 to 12 and the solarMonths list in
        // toBirthDatePickerCopy, because months are stored by position.
        listOf(
            strings[OnboardingText.MonthFarvardin],
            strings[OnboardingText.MonthOrdibehesht],
            strings[OnboardingText.MonthKhordad],
            strings[OnboardingText.MonthTir],
            strings[OnboardingText.MonthMordad],
            strings[OnboardingText.MonthShahrivar],
            strings[OnboardingText.MonthMehr],
            strings[OnboardingText.MonthAban],
            strings[OnboardingText.MonthAzar],
            strings[OnboardingText.MonthDey],
            strings[OnboardingText.MonthBahman],
            strings[OnboardingText.MonthEsfand],
        )
    } else {
        // take(12) keeps January to December from the English symbols, so English month names are
        // always English and are stored by the same 1-based position, whatever the device locale.
        DateFormatSymbols(Locale.ENGLISH).months.take(12)
    }
}

/**
 * Years run upward to the latest allowed year, starting at 1300 on the solar calendar or 1920 on
 * the gregorian one. The last entry is therefore the newest selectable year, and the list is empty
 * if that year is below the start.
 */
private fun birthdayYears(isPersian: Boolean, maxBirthDate: BirthDateParts): List<String> {
    return if (isPersian) {
        (1300..maxBirthDate.year.toInt()).map { it.toString() }
    } else {
        (1920..maxBirthDate.year.toInt()).map { it.toString() }
    }
}

/**
 * Gives the display name for the stored month number, or a dash when the number is not an integer
 * or falls outside 1 to 12. For example, "0" and "13" both give the dash through getOrNull.
 */
private fun OnboardingUiState.displayBirthMonth(strings: OnboardingStrings): String {
    val monthNumber = birthMonth.toIntOrNull() ?: return "\u2014"
    return birthdayMonths(strings, language == AppLanguage.Persian).getOrNull(monthNumber - 1)
        ?: "\u2014"
}

/**
 * Renders the step with only language and stage set, so the Persian right-to-left layout can be
 * checked in a light theme.
 */
@Composable
@Preview(name = "Profile birthday Persian light", showBackground = true, locale = "fa")
private fun ProfileBirthdayPersianLightPreview() = OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) {
    ProfileBirthdayStep(
        state = OnboardingUiState(language = AppLanguage.Persian, stage = OnboardingStage.Profile),
        onAction = {},
    )
}

/**
 * Renders the same step in English with a dark theme, so the left-to-right order and the gregorian
 * calendar can be checked.
 */
@Composable
@Preview(name = "Profile birthday English dark", showBackground = true, locale = "en")
private fun ProfileBirthdayEnglishDarkPreview() = OnboardingPreview(AppLanguage.English, ThemeMode.Dark) {
    ProfileBirthdayStep(
        state = OnboardingUiState(language = AppLanguage.English, stage = OnboardingStage.Profile),
        onAction = {},
    )
}
