/*
 * Builds the date and time picker dialogs used while creating a pulse, plus helpers that parse and
 * display the ISO date strings these dialogs exchange. Both dialogs take their labels from
 * LocalPulseCreationCopy and deal with callers only in strings. The date dialog takes and returns
 * yyyy-MM-dd text and hands the picking to PulsingEventDatePicker, limited to the window from
 * pulseAllowedDates. The time dialog takes and returns HH:mm text, holds hour and minute as local
 * state, and draws them as two scrollable wheels inside a shared dialog frame. It passes them to
 * onConfirm from the frame's confirm action. pulseDateDisplay turns a stored ISO string into text
 * for either calendar.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.pulsingCalendarParts
import com.app.pulsing.core.designsystem.component.PulsingEventDatePicker
import com.app.pulsing.core.designsystem.component.PulsingEventDatePickerCopy
import com.app.pulsing.core.designsystem.component.PulsingPickerDialogActions
import com.app.pulsing.core.designsystem.component.PulsingPersianMonthNameResources
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.feature.pulse.R
import java.time.LocalDate
import java.util.Locale

/**
 * Hosts the shared event date picker with this feature's strings. An initialIsoDate that does not
 * parse becomes a null selection rather than an error. The confirmed LocalDate goes back to the
 * caller in its toString form, yyyy-MM-dd.
 */
@Composable
fun PulseDatePickerDialog(
    initialIsoDate: String,
    today: LocalDate = LocalDate.now(),
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    // today defaults to LocalDate.now() on every recomposition, so keying remember on it rebuilds
    // the list only when the day changes. plusMonths clamps to the month's last day, so on the
    // 31st of a month followed by a 30-day month the window ends on the 30th.
    val allowedDates = remember(today) { pulseAllowedDates(today) }

    // Month names are built for 1 to 12 in order, matching the indices monthName expects, and the
    // language follows copy.isPersian.
    PulsingEventDatePicker(
        language = if (copy.isPersian) AppLanguage.Persian else AppLanguage.English,
        copy = PulsingEventDatePickerCopy(
            title = copy.text(R.string.pulse_creation_select_date),
            body = copy.text(R.string.pulse_creation_date_limit_supporting),
            day = copy.text(R.string.pulse_creation_picker_day),
            month = copy.text(R.string.pulse_creation_picker_month),
            year = copy.text(R.string.pulse_creation_picker_year),
            cancel = copy.text(R.string.pulse_creation_picker_cancel),
            confirm = copy.text(R.string.pulse_creation_picker_confirm),
            monthNames = (1..12).map { copy.monthName(it) },
        ),
        selectedDate = parseLocalDate(initialIsoDate),
        availableDates = allowedDates,
        onDismiss = onDismiss,
        onConfirm = { selected -> onConfirm(selected.toString()) },
    )
}

/**
 * Edits an HH:mm string through two wheels. On confirm the value is reformatted with Locale.US, so
 * digits are always ASCII and zero-padded; for example, hour 7 and minute 5 give 07:05.
 */
@Composable
fun PulseTimePickerDialog(
    initialTime: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    // Hour is the text before the first colon, clamped to 0..23, or 12 when it is not a number, so
    // "25:70" gives 23:59 and "abc" gives 12:00. Keying remember on initialTime resets both wheels
    // when the caller passes a new time.
    var hour by remember(initialTime) { mutableStateOf(initialTime.substringBefore(':').toIntOrNull()?.coerceIn(0, 23) ?: 12) }
    // substringAfter with an empty fallback means input without a colon yields no minute, which
    // then defaults to 0, so "9" becomes 09:00.
    var minute by remember(initialTime) { mutableStateOf(initialTime.substringAfter(':', "").toIntOrNull()?.coerceIn(0, 59) ?: 0) }

    PulsePickerDialogFrame(
        title = copy.text(R.string.pulse_creation_select_time),
        supporting = copy.text(R.string.pulse_creation_select_time_supporting),
        onDismiss = onDismiss,
        onConfirm = { onConfirm(String.format(Locale.US, "%02d:%02d", hour, minute)) },
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each wheel takes weight 1 inside this Row, so the hour and minute columns split the
            // width equally.
            PulsePickerWheel(
                label = copy.text(R.string.pulse_creation_picker_hour),
                value = hour,
                options = (0..23).map { PickerOption(it, String.format(Locale.US, "%02d", it)) },
                onSelect = { hour = it },
            )
            PulsePickerWheel(
                label = copy.text(R.string.pulse_creation_picker_minute),
                value = minute,
                options = (0..59).map { PickerOption(it, String.format(Locale.US, "%02d", it)) },
                onSelect = { minute = it },
            )
        }
    }
}

/**
 * Wraps picker content in a full-width rounded dialog: title, supporting text, a divider, the
 * content, another divider, then cancel and confirm actions. Cancel, a tap on the scrim and the
 * dialog's own dismiss request all go to onDismiss. usePlatformDefaultWidth is off, so the surface
 * is not held to the platform's default dialog width.
 */
@Composable
private fun PulsePickerDialogFrame(
    title: String,
    supporting: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable () -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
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
                        text = title,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Spacer(Modifier.height(4.dp))
                    PulsingText(
                        text = supporting,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    PickerDivider(14)
                    content()
                    PickerDivider(18)
                    PulsingPickerDialogActions(
                        cancelLabel = copy.text(R.string.pulse_creation_picker_cancel),
                        confirmLabel = copy.text(R.string.pulse_creation_picker_confirm),
                        onCancel = onDismiss,
                        onConfirm = onConfirm,
                    )
                }
            }
        }
    }
}

/**
 * Draws gap dp of space, a 1 dp line in a faded outline colour, then a fixed 14 dp below. Only the
 * space above the line varies between the two calls in the frame.
 */
@Composable
private fun PickerDivider(gap: Int) {
    Spacer(Modifier.height(gap.dp))
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.55f)),
    )
    Spacer(Modifier.height(14.dp))
}

/**
 * A scrollable column of fixed 44 dp rows in a 176 dp viewport, which shows about four rows at
 * once. Option values serve as LazyColumn keys, so they must be unique within options.
 */
@Composable
private fun RowScope.PulsePickerWheel(
    label: String,
    value: Int,
    options: List<PickerOption>,
    onSelect: (Int) -> Unit,
) {
    // indexOfFirst returns -1 for a value not in options, which is clamped to 0 for scrolling
    // while no row is highlighted. For example, hour 10 sits at index 10, so the list starts at 9
    // and shows rows 9 to 12 with the selection second.
    val selectedIndex = options.indexOfFirst { it.value == value }.coerceAtLeast(0)
    // Keep one row above the selected option visible.
    val state = rememberLazyListState(
        initialFirstVisibleItemIndex = (selectedIndex - 1).coerceAtLeast(0),
    )
    // The initial index applies only when the state is first created. This effect scrolls again
    // whenever value changes, such as after a tap, and also runs once on first composition with
    // the same target.
    LaunchedEffect(value) {
        state.animateScrollToItem((selectedIndex - 1).coerceAtLeast(0))
    }
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PulsingText(
            text = label,
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            textAlign = TextAlign.Center,
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(176.dp),
            state = state,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The selected row gets a light primary tint and titleMedium text. Tapping a row only
            // reports its value through onSelect, and the highlight moves once the caller feeds
            // the new value back.
            items(options, key = PickerOption::value) { option ->
                val selected = option.value == value
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            if (selected) {
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)
                            } else {
                                Color.Transparent
                            },
                        )
                        .clickable { onSelect(option.value) },
                    contentAlignment = Alignment.Center,
                ) {
                    PulsingText(
                        text = option.label,
                        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = if (selected) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}

/**
 * Returns value unchanged if it is not an ISO date, and the ISO form when persian is false.
 * Otherwise it formats year, month and day from toCalendarParts as zero-padded yyyy/MM/dd with
 * ASCII digits.
 */
fun pulseDateDisplay(
    value: String,
    persian: Boolean,
): String {
    val date = parseLocalDate(value) ?: return value
    if (!persian) return date.toString()

    val parts = date.toCalendarParts(persian)
    return String.format(Locale.US, "%04d/%02d/%02d", parts.year, parts.month, parts.day)
}

// Every day from today up to and including the same day next month.
fun pulseAllowedDates(today: LocalDate): List<LocalDate> =
    generateSequence(today) { it.plusDays(1) }.takeWhile { it <= today.plusMonths(1) }.toList()

/**
 * Maps month 1 to 12 onto a string resource. It uses PulsingPersianMonthNameResources when
 * isPersian and this feature's twelve month strings otherwise. A month outside 1..12 throws an
 * index exception.
 */
private fun PulseCreationCopy.monthName(month: Int): String =
    text(
        if (isPersian) {
            PulsingPersianMonthNameResources[month - 1]
        } else {
            listOf(
                R.string.pulse_creation_month_1,
                R.string.pulse_creation_month_2,
                R.string.pulse_creation_month_3,
                R.string.pulse_creation_month_4,
                R.string.pulse_creation_month_5,
                R.string.pulse_creation_month_6,
                R.string.pulse_creation_month_7,
                R.string.pulse_creation_month_8,
                R.string.pulse_creation_month_9,
                R.string.pulse_creation_month_10,
                R.string.pulse_creation_month_11,
                R.string.pulse_creation_month_12,
            )[month - 1]
        },
    )

/**
 * Asks pulsingCalendarParts for the Persian or English split and copies its year, month and day
 * into this file's CalendarParts.
 */
private fun LocalDate.toCalendarParts(persian: Boolean): CalendarParts {
    val parts = pulsingCalendarParts(if (persian) AppLanguage.Persian else AppLanguage.English)
    return CalendarParts(parts.year, parts.month, parts.day)
}

/**
 * Accepts only text that LocalDate.parse understands, the ISO yyyy-MM-dd form. runCatching turns
 * any parse failure into null so callers can fall back.
 */
private fun parseLocalDate(value: String): LocalDate? =
    runCatching { LocalDate.parse(value) }.getOrNull()
