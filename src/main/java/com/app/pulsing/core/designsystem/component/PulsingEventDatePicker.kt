/*
 * Shows a dialog of day, month and year wheels for choosing one of a fixed set of dates, with the
 * wheels in the calendar the language selects. The offered dates are sorted, deduplicated and
 * paired with their calendar parts once. The picker keeps one current date and derives each
 * wheel's values from that date's year and month. Every wheel choice goes back through
 * resolveEventDate, which falls back to a nearby offered day when the exact one is missing, and
 * confirming hands the current date to the caller.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingCalendarParts
import com.app.pulsing.core.common.pulsingCalendarParts
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import java.time.LocalDate

/**
 * The date that year, month and day (in the picker's calendar) point at among [dates]. When that
 * exact day is not offered, the first offered day of the same month is taken, then of the same
 * year, then the first offered date; null only when nothing is offered.
 */
internal fun resolveEventDate(
    dates: List<Pair<LocalDate, PulsingCalendarParts>>,
    year: Int,
    month: Int,
    day: Int,
): LocalDate? =
    (dates.firstOrNull { (_, p) -> p.year == year && p.month == month && p.day == day }
        ?: dates.firstOrNull { (_, p) -> p.year == year && p.month == month }
        ?: dates.firstOrNull { (_, p) -> p.year == year }
        ?: dates.firstOrNull())?.first

/**
 * Year, month and day wheels limited to [availableDates]; the wheels show the Solar Hijri calendar
 * for Persian. It opens on [selectedDate] when that date is offered, else on the first offered
 * date, and [onConfirm] receives the chosen date.
 */
@Composable
fun PulsingEventDatePicker(
    language: AppLanguage,
    copy: PulsingEventDatePickerCopy,
    selectedDate: LocalDate?,
    availableDates: List<LocalDate>,
    onDismiss: () -> Unit,
    onConfirm: (LocalDate) -> Unit,
) {
    // Sorted first so the wheels ascend and the first entry is the earliest date; for example 5
    // March, 10 January and 5 March again become 10 January, 5 March.
    val dates = remember(language, availableDates) {
        availableDates.sorted().distinct().map { it to it.pulsingCalendarParts(language) }
    }
    // Reset when the dates or selectedDate change; a selectedDate that is not offered falls back
    // to the earliest date, and an empty list leaves it null.
    var current by remember(dates, selectedDate) {
        mutableStateOf(selectedDate?.takeIf { it in availableDates } ?: dates.firstOrNull()?.first)
    }
    val parts = current?.pulsingCalendarParts(language)
    val years = dates.map { it.second.year }.distinct()
    // Months are limited to the current year and days to the current year and month; the sorted
    // order keeps them ascending, and distinct dates keep the days unique.
    val months = dates.filter { it.second.year == parts?.year }.map { it.second.month }.distinct()
    val days = dates.filter { it.second.year == parts?.year && it.second.month == parts.month }.map { it.second.day }

    // Resolves a wheel choice with fallbacks: if the offered days of the chosen month are 3 and 9
    // and the current day is 15, picking that month lands on day 3.
    fun select(year: Int, month: Int, day: Int) {
        current = resolveEventDate(dates, year, month, day)
    }

    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The direction follows the language, not the device, so in a right-to-left language the
        // row puts the day wheel on the right.
        CompositionLocalProvider(
            LocalLayoutDirection provides if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr,
        ) {
            // A tap on the scrim dismisses, like the cancel button.
            PulsingDialogScrim(onClick = onDismiss) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(28.dp),
                    color = MaterialTheme.colorScheme.surface,
                ) {
                    Column(modifier = Modifier.padding(20.dp)) {
                        PulsingText(copy.title, style = MaterialTheme.typography.titleMedium)
                        PulsingText(
                            copy.body,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        Spacer(Modifier.height(12.dp))
                        // With no offered date there are no wheels, and confirming does nothing.
                        if (parts != null) {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Each wheel changes its own part and keeps the other two, which
                                // resolveEventDate may still replace.
                                EventDateWheel(copy.day, days, parts.day, pickerWheelsIntLabel1) { select(parts.year, parts.month, it) }
                                // Months are 1-based: month 12 reads monthNames[11], and a month
                                // past the list's end uses pickerWheelsIntLabel11.
                                EventDateWheel(copy.month, months, parts.month, { copy.monthNames.getOrElse(it - 1) { pickerWheelsIntLabel11(it) } }) {
                                    select(parts.year, it, parts.day)
                                }
                                EventDateWheel(copy.year, years, parts.year, pickerWheelsIntLabel9) { select(it, parts.month, parts.day) }
                            }
                        }
                        Spacer(Modifier.height(18.dp))
                        PulsingPickerDialogActions(
                            cancelLabel = copy.cancel,
                            confirmLabel = copy.confirm,
                            onCancel = onDismiss,
                            onConfirm = { current?.let(onConfirm) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * One labelled scrolling column of values; the selection comes from the caller, and onSelect is
 * handed to the item content.
 */
@Composable
private fun RowScope.EventDateWheel(
    label: String,
    items: List<Int>,
    selected: Int,
    display: (Int) -> String,
    onSelect: (Int) -> Unit,
) {
    // A selected value that is missing from items counts as index 0.
    val selectedIndex = items.indexOf(selected).coerceAtLeast(0)
    // Scrolls so the selected value sits second from the top with one value above it: index 5
    // starts at item 4, and index 0 at item 0.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = (selectedIndex - 1).coerceAtLeast(0))
    // Animates to the new position whenever the selection moves, for example when another wheel's
    // change resolves to a different day.
    LaunchedEffect(selectedIndex) { listState.animateScrollToItem((selectedIndex - 1).coerceAtLeast(0)) }
    Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        PulsingText(label, style = MaterialTheme.typography.titleSmall, textAlign = TextAlign.Center)
        // The 176 dp height fixes how many values are visible at once.
        LazyColumn(modifier = Modifier.height(176.dp).fillMaxWidth(), state = listState) {
            items(
                count = items.size,
                key = DateWheelItemKey({ it }, items),
                contentType = DateWheelItemContentType(DateWheelDefaultContentType, items),
                itemContent = DateWheelItemContent(items, selected, onSelect, display).content,
            )
        }
    }
}
