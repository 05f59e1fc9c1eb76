/*
 * Shows a modal birth-date picker made of three scrollable wheels for day, month and year. Persian
 * uses the solar_hijri calendar and other languages use gregorian. PulsingBirthDatePicker holds
 * the selected year, month and day as state and derives the allowed month and day lists from them
 * and the latest allowed date. It passes these to PickerWheels, which reports every tap through
 * one callback that rewrites all three values. DateWheel renders one list and keeps its selection
 * scrolled near the top, and two effects pull month and day back into range after the range
 * shrinks.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate
import com.app.pulsing.core.common.daysInBirthMonth
import com.app.pulsing.core.common.latestAllowedBirthDate
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim

import java.text.DateFormatSymbols
import java.util.Locale

@Composable
fun PulsingBirthDatePicker(
    language: AppLanguage,
    copy: PulsingBirthDatePickerCopy,
    date: PulsingBirthDate?,
    onDismiss: () -> Unit,
    onConfirm: (PulsingBirthDate) -> Unit
) {
    // Upper bound for every wheel, recomputed only when the language changes.
    val today = remember(language) { latestAllowedBirthDate(language) }
    // This calendar id goes both to daysInBirthMonth and into the confirmed PulsingBirthDate, so
    // the day counts and the result always use the same calendar.
    val initialCalendar = if (language == AppLanguage.Persian) "solar_hijri" else "gregorian"
    // Keyed on language and date, so a new input date resets the selection; with a null date the
    // year falls back to defaultBirthDatePickerYear and the month and day fall back to today's.
    var year by remember(language, date) { mutableIntStateOf(date?.year ?: defaultBirthDatePickerYear(language)) }
    var month by remember(language, date) { mutableIntStateOf(date?.month ?: today.month) }
    var day by remember(language, date) { mutableIntStateOf(date?.day ?: today.day) }

    // Consecutive years from a fixed floor up to today's year, for example 1920..today.year for
    // English.
    val years = remember(language, today) {
        val minimumYear = if (language == AppLanguage.Persian) 1300 else 1920
        (minimumYear..today.year).toList()
    }
    // In the current year, months after today's month are not offered.
    val maxMonth = if (year == today.year) today.month else 12
    val months = (1..maxMonth).toList()
    // Month is coerced here because the clamping effect only runs after this composition; with
    // month 11, today's month 5 and the current year just chosen, the day count uses month 5 for
    // this frame.
    var maxDay = daysInBirthMonth(year, month.coerceAtMost(maxMonth), initialCalendar)
    // In today's own month, days after today are cut off as well.
    if (year == today.year && month == today.month) maxDay = minOf(maxDay, today.day)
    val days = (1..maxDay).toList()

    // These effects write state after composition and so trigger a recomposition with clamped
    // values; a month clamp can change maxDay, which re-keys the day effect.
    LaunchedEffect(year, maxMonth) { if (month > maxMonth) month = maxMonth }
    LaunchedEffect(year, month, maxDay) { if (day > maxDay) day = maxDay }

    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Lay out the dialog content in the reading direction of the selected language.
        CompositionLocalProvider(
            LocalLayoutDirection provides if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr
        ) {
            PulsingDialogScrim(onClick = onDismiss) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(28.dp),
                    color = MaterialTheme.colorScheme.surface
                ) {
                    Column(modifier = Modifier.padding(20.dp)) {
                        PickerHeading(copy)
                        // The wheels hand back all three values at once, and each wheel passes the
                        // other two through unchanged.
                        PickerWheels(
                            language,
                            copy,
                            day,
                            month,
                            year,
                            days,
                            months,
                            years
                        ) { newDay, newMonth, newYear ->
                            day = newDay
                            month = newMonth
                            year = newYear
                        }
                        // The date is built from the current state only at the moment confirm is
                        // tapped, never on each wheel change.
                        PickerActions(
                            copy,
                            onDismiss,
                            { onConfirm(PulsingBirthDate(year, month, day, initialCalendar)) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the title and the body text above the wheels, with fixed spacing between them.
 */
@Composable
private fun PickerHeading(copy: PulsingBirthDatePickerCopy) {
    PulsingText(copy.title, style = MaterialTheme.typography.titleLarge)
    Spacer(Modifier.height(4.dp))
    PulsingText(copy.body, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun PickerWheels(
    language: AppLanguage,
    copy: PulsingBirthDatePickerCopy,
    day: Int,
    month: Int,
    year: Int,
    days: List<Int>,
    months: List<Int>,
    years: List<Int>,
    onChange: (Int, Int, Int) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Persian orders the wheels as day, month, year; every other language orders them as
        // month, day, year.
        if (language == AppLanguage.Persian) {
            DateWheel(copy.day, day, days, { it.toString() }) { onChange(it, month, year) }
            DateWheel(copy.month, month, months, { copy.monthName(language, it) }) { onChange(day, it, year) }
            DateWheel(copy.year, year, years, { it.toString() }) { onChange(day, month, it) }
        } else {
            DateWheel(copy.month, month, months, { copy.monthName(language, it) }) { onChange(day, it, year) }
            DateWheel(copy.day, day, days, { it.toString() }) { onChange(it, month, year) }
            DateWheel(copy.year, year, years, { it.toString() }) { onChange(day, month, it) }
        }
    }
}

@Composable
private fun PickerActions(
    copy: PulsingBirthDatePickerCopy,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    Spacer(Modifier.height(18.dp))
    // Cancel is routed to the same onDismiss used for the scrim and for dialog dismissal.
    PulsingPickerDialogActions(
        cancelLabel = copy.cancel,
        confirmLabel = copy.confirm,
        onCancel = onDismiss,
        onConfirm = onConfirm
    )
}

@Composable
private fun RowScope.DateWheel(
    label: String,
    selected: Int,
    values: List<Int>,
    format: (Int) -> String,
    onSelect: (Int) -> Unit
) {
    // indexOf gives -1 when selected is not in the list, for example before a clamp has run;
    // coercing to 0 makes the wheel fall back to its first item.
    val selectedIndex = values.indexOf(selected).coerceAtLeast(0)
    // The first visible item is the one before the selection, so the selected value shows second
    // from the top; selectedIndex 5 gives first visible 4, and index 0 stays at 0.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = (selectedIndex - 1).coerceAtLeast(0))
    // Re-runs on every change of selected, including changes made by the clamping effects, and
    // scrolls using the index computed in this composition.
    LaunchedEffect(selected) { listState.animateScrollToItem((selectedIndex - 1).coerceAtLeast(0)) }
    Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        PulsingText(label, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold), textAlign = TextAlign.Center)
        LazyColumn(
            modifier = Modifier
                .height(176.dp)
                .fillMaxWidth(),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            items(values) { value ->
                val isSelected = value == selected
                // Only the first or last entry that is at least 100 qualifies, which in practice
                // means the first and last years; day and month values never reach 100.
                val longCaption = (value == values.first() || value == values.last()) && value >= 100
                // Colour and alpha both depend on the numeric distance from the selection rather
                // than on the list index, which matches because each list holds consecutive
                // integers. Alpha is 1 when selected, .92 one step away, .72 two steps away, .48
                // three steps away and .22 beyond that.
                Surface(
                    shape = CircleShape,
                    color = when {
                        isSelected -> MaterialTheme.colorScheme.primary
                        value == selected - 1 || value == selected + 1 -> MaterialTheme.colorScheme.onSurface.copy(alpha = .08f)
                        else -> MaterialTheme.colorScheme.surfaceContainerHighest
                    },
                    contentColor = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier
                        .padding(vertical = if (longCaption) 2.dp else 4.dp)
                        .size(width = if (longCaption) 82.dp else 66.dp, height = if (longCaption) 34.dp else 44.dp)
                        .alpha(when (kotlin.math.abs(value - selected)) {
                            0 -> 1f
                            1 -> .92f
                            2 -> .72f
                            3 -> .48f
                            else -> .22f
                        })
                        .clickable { onSelect(value) }
                ) {
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    ) {
                        // Captions stay on one line and are clipped at the pill edge rather than
                        // ellipsized.
                        PulsingText(
                            format(value),
                            style = MaterialTheme.typography.labelMedium,
                            maxLines = 1,
                            overflow = TextOverflow.Clip
                        )
                    }
                }
            }
        }
    }
}

/**
 * Month is 1-based, and any value outside the table returns an empty string; languages other than
 * Persian always get English month names from DateFormatSymbols.
 */
fun PulsingBirthDatePickerCopy.monthName(language: AppLanguage, month: Int): String {
    if (language == AppLanguage.Persian) return solarMonths.getOrElse(month - 1) { "" }
    return DateFormatSymbols(Locale.ENGLISH).months.getOrElse(month - 1) { "" }
}

/**
 * Initial year when no date is given. The when is exhaustive over both languages, so adding a
 * language requires a new branch here.
 */
fun defaultBirthDatePickerYear(language: AppLanguage): Int {
    return when (language) {
        AppLanguage.Persian -> 1380
        AppLanguage.English -> 2001
    }
}
