/*
 * Builds the timing step of pulse creation, where the user picks a timing mode and then fills in
 * that mode's fields. PulseTimingPage shows the mode list until the current answer is Exact, Range
 * or Weekly, and then swaps it for PulseTimingDetails, which routes to the matching field group.
 * No composable here keeps the answer itself: every edit builds a new PulseTimingAnswer and passes
 * it up through onUpdate as a copy of PulseCreationAnswers, so what is shown always comes from the
 * caller's state. Date and time fields hold only a local flag for whether their picker dialog is
 * open, and report a value only when the dialog is confirmed.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseWeekday
import com.app.pulsing.feature.pulse.domain.model.PulseWeeklyExpiration

/**
 * Shows the mode list or the details panel, never both, because both reveals test the same
 * needsDetails result with opposite signs.
 */
@Composable
internal fun PulseTimingPage(
    answers: PulseCreationAnswers,
    onUpdate: (PulseCreationAnswers) -> Unit,
    modifier: Modifier = Modifier,
) {
    val copy = LocalPulseCreationCopy.current
    Column(modifier = modifier) {
        PulseCreationHeading(
            title = copy.featureTitle(PulseFeatureKey.Timing),
            subtitle = copy.featureSubtitle(PulseFeatureKey.Timing),
        )

        // Now and Anytime need no details, so choosing either leaves the list visible with that
        // row selected.
        PulseReveal(visible = !answers.timing.needsDetails()) {
            Column {
                PulseSectionTitle(title = copy.text(R.string.pulse_creation_timing_section))
                PulseChoiceList {
                    timingChoices(copy).forEach { choice ->
                        val selected = answers.timing.sameMode(choice.answer)
                        PulseChoiceRow(
                            title = choice.title,
                            subtitle = choice.subtitle,
                            selected = selected,
                            onClick = { onUpdate(answers.copy(timing = choice.answer)) },
                            leadingIcon = { PulseSelectionLeadingIcon(PulseSelectionIcons.timing, selected) },
                        )
                    }
                }
            }
        }

        PulseReveal(visible = answers.timing.needsDetails()) {
            PulseTimingDetails(
                answer = answers.timing,
                onChangeType = { onUpdate(answers.copy(timing = null)) },
                onTimingChange = { onUpdate(answers.copy(timing = it)) },
            )
        }
    }
}

/**
 * Shows a heading with a change-type action above the field group for the current mode.
 */
@Composable
private fun PulseTimingDetails(
    answer: PulseTimingAnswer?,
    onChangeType: () -> Unit,
    onTimingChange: (PulseTimingAnswer) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    Column {
        // Any answer other than Exact or Range, null included, gets the weekly heading.
        PulseSectionTitle(
            title = when (answer) {
                is PulseTimingAnswer.Exact -> copy.text(R.string.pulse_creation_timing_exact_heading)
                is PulseTimingAnswer.Range -> copy.text(R.string.pulse_creation_timing_range_heading)
                else -> copy.text(R.string.pulse_creation_timing_weekly_heading)
            },
            actionLabel = copy.text(R.string.pulse_creation_change_timing_type),
            onAction = onChangeType,
        )
        TimingDetailSurface {
            // A null answer or one without details renders an empty surface.
            when (answer) {
                is PulseTimingAnswer.Exact -> ExactTimingFields(answer, onTimingChange)
                is PulseTimingAnswer.Range -> RangeTimingFields(answer, onTimingChange)
                is PulseTimingAnswer.Weekly -> WeeklyTimingFields(answer, onTimingChange)
                else -> Unit
            }
        }
    }
}

/**
 * Splits the stored start string into a date half and a time half, and rebuilds it from both
 * halves on every edit.
 */
@Composable
private fun ExactTimingFields(
    exact: PulseTimingAnswer.Exact,
    onUpdate: (PulseTimingAnswer) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    // With no 'T', substringBefore returns the whole string, and takeIf turns that into an empty
    // date. For "dT09:30:00Z" the date is "d", and for "T09:30" it is "".
    val date = exact.startsAt.substringBefore('T').takeIf { it != exact.startsAt }.orEmpty()
    // With no 'T', the result is "". take(5) keeps only HH:mm, so "dT09:30:00Z" gives "09:30" and
    // seconds and offset are dropped.
    val time = exact.startsAt.substringAfter('T', "").take(5)
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The untouched half comes from the current parse, so changing the date keeps the time
        // that is already set, and the reverse.
        PulseDateTimingField(
            label = copy.text(R.string.pulse_creation_date),
            value = date,
            onValueChange = { onUpdate(PulseTimingAnswer.Exact(exactDateTime(it, time, copy.isPersian))) },
            modifier = Modifier.weight(1f),
        )
        PulseTimeTimingField(
            label = copy.text(R.string.pulse_creation_time),
            value = time,
            onValueChange = { onUpdate(PulseTimingAnswer.Exact(exactDateTime(date, it, copy.isPersian))) },
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun RangeTimingFields(
    range: PulseTimingAnswer.Range,
    onUpdate: (PulseTimingAnswer) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Changing the start date may also change the end date, through the rule below.
        PulseDateTimingField(
            label = copy.text(R.string.pulse_creation_from),
            value = range.startsOn,
            onValueChange = { date ->
                // An end date before the new start date is cleared.
                onUpdate(range.copy(startsOn = date, endsOn = range.endsOn.takeIf { it >= date }.orEmpty()))
            },
            modifier = Modifier.weight(1f),
        )
        // The end date is stored as picked, with no check against the start date.
        PulseDateTimingField(
            label = copy.text(R.string.pulse_creation_to),
            value = range.endsOn,
            onValueChange = { onUpdate(range.copy(endsOn = it)) },
            modifier = Modifier.weight(1f),
        )
    }
    // A blank time is stored as null, so this field stays optional. Range's time is nullable,
    // whereas Weekly's time is a plain string.
    PulseTimeTimingField(
        label = copy.text(R.string.pulse_creation_time_optional),
        value = range.time.orEmpty(),
        onValueChange = { onUpdate(range.copy(time = it.takeIf { value -> value.isNotBlank() })) },
        modifier = Modifier.padding(top = 12.dp).fillMaxWidth(0.52f),
    )
}

/**
 * Edits a weekly answer: the chosen weekdays, the repeat time, and whether the schedule runs
 * forever or until a date.
 */
@Composable
private fun WeeklyTimingFields(
    weekly: PulseTimingAnswer.Weekly,
    onUpdate: (PulseTimingAnswer) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    PulseWeekdayGrid(
        selected = weekly.weekdays,
        onDayClick = { day ->
            val updated = if (day in weekly.weekdays) weekly.weekdays - day else weekly.weekdays + day
            onUpdate(weekly.copy(weekdays = PulseWeekday.entries.filter { it in updated }))
        },
    )
    PulseTimeTimingField(
        label = copy.text(R.string.pulse_creation_repeat_time),
        value = weekly.time,
        onValueChange = { onUpdate(weekly.copy(time = it)) },
        modifier = Modifier.padding(top = 12.dp).fillMaxWidth(0.52f),
    )

    PulseSectionTitle(
        title = copy.text(R.string.pulse_creation_expiration_title),
        supportingText = copy.text(R.string.pulse_creation_expiration_supporting),
    )
    PulseChoiceList {
        // The expiration rows are selected by the type of weekly.expiration, so a null expiration
        // selects neither row.
        val forever = weekly.expiration is PulseWeeklyExpiration.Forever
        PulseChoiceRow(
            title = copy.text(R.string.pulse_creation_expiration_forever),
            subtitle = copy.text(R.string.pulse_creation_expiration_forever_desc),
            selected = forever,
            onClick = { onUpdate(weekly.copy(expiration = PulseWeeklyExpiration.Forever)) },
            leadingIcon = { PulseSelectionLeadingIcon(PulseSelectionIcons.expiration, forever) },
        )
        val untilDate = weekly.expiration is PulseWeeklyExpiration.UntilDate
        PulseChoiceRow(
            title = copy.text(R.string.pulse_creation_expiration_until),
            subtitle = copy.text(R.string.pulse_creation_expiration_until_desc),
            selected = untilDate,
            onClick = { onUpdate(weekly.copy(expiration = PulseWeeklyExpiration.UntilDate(""))) },
            leadingIcon = { PulseSelectionLeadingIcon(PulseSelectionIcons.expiration, untilDate) },
        )
    }

    // The safe cast gives null for Forever or a missing expiration, which hides the date field
    // below.
    val expiration = weekly.expiration as? PulseWeeklyExpiration.UntilDate
    PulseReveal(visible = expiration != null) {
        PulseDateTimingField(
            label = copy.text(R.string.pulse_creation_expiration_date),
            value = expiration?.date.orEmpty(),
            onValueChange = { onUpdate(weekly.copy(expiration = PulseWeeklyExpiration.UntilDate(it))) },
            modifier = Modifier.padding(top = 12.dp).fillMaxWidth(0.52f),
        )
    }
}

/**
 * Lays the weekdays out in rows of four in enum order. The weekday mapping covers seven entries,
 * so there is a full row of four and then a row of three.
 */
@Composable
private fun PulseWeekdayGrid(
    selected: List<PulseWeekday>,
    onDayClick: (PulseWeekday) -> Unit,
) {
    for (rowDays in PulseWeekday.entries.chunked(4)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            rowDays.forEach { day ->
                val checked = day in selected
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            if (checked) {
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.11f)
                            } else {
                                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.72f)
                            },
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            role = Role.Checkbox,
                            onClick = { onDayClick(day) },
                        )
                        .padding(vertical = 11.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    PulsingText(
                        text = weekday(LocalPulseCreationCopy.current, day),
                        color = if (checked) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                    )
                }
            }
            // Empty cells keep the last row aligned with the full rows.
            repeat(4 - rowDays.size) { Box(modifier = Modifier.weight(1f)) }
        }
    }
}

/**
 * Shows the date formatted by pulseDateDisplay and opens a date picker seeded with the raw ISO
 * value.
 */
@Composable
private fun PulseDateTimingField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val copy = LocalPulseCreationCopy.current
    // The open flag lives only in this composition. Dismissing the dialog just closes it, while
    // confirming closes it first and then reports the picked date.
    var open by remember { mutableStateOf(false) }
    PulseTimingPickerField(
        label = label,
        value = pulseDateDisplay(value, copy.isPersian),
        placeholder = copy.text(R.string.pulse_creation_date_placeholder),
        modifier = modifier,
        onClick = { open = true },
    )
    if (open) {
        PulseDatePickerDialog(
            initialIsoDate = value,
            onDismiss = { open = false },
            onConfirm = {
                open = false
                onValueChange(it)
            },
        )
    }
}

/**
 * Works like the date field, but shows the raw time string and seeds the time picker with it.
 */
@Composable
private fun PulseTimeTimingField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val copy = LocalPulseCreationCopy.current
    var open by remember { mutableStateOf(false) }
    PulseTimingPickerField(
        label = label,
        value = value,
        placeholder = copy.text(R.string.pulse_creation_time_placeholder),
        modifier = modifier,
        onClick = { open = true },
    )
    if (open) {
        PulseTimePickerDialog(
            initialTime = value,
            onDismiss = { open = false },
            onConfirm = {
                open = false
                onValueChange(it)
            },
        )
    }
}

/**
 * A tappable box under a label that shows either the value or the placeholder. It stores nothing
 * and only forwards taps to onClick.
 */
@Composable
private fun PulseTimingPickerField(
    label: String,
    value: String,
    placeholder: String,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Column(modifier = modifier) {
        PulsingText(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Box(
            modifier = Modifier
                .padding(top = 6.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Button,
                    onClick = onClick,
                )
                .padding(horizontal = 14.dp, vertical = 15.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // A blank value counts as empty and shows the placeholder in the muted color.
            val hasValue = value.isNotBlank()
            val displayValue = value.takeIf { hasValue } ?: placeholder
            PulsingText(
                text = displayValue,
                color = if (hasValue) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
        }
    }
}

/**
 * Wraps the detail fields in a rounded, tinted panel with 16dp padding.
 */
@Composable
private fun TimingDetailSurface(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.42f))
            .padding(16.dp),
    ) {
        content()
    }
}

/**
 * List order sets the display order of the rows. Exact, Range and Weekly start as empty templates
 * that the details panel fills in, and Range and Weekly get the zone "Asia/Tehran" when isPersian
 * is set and "UTC" otherwise.
 */
private fun timingChoices(copy: PulseCreationCopy) = listOf(
    TimingChoice(
        title = copy.text(R.string.pulse_creation_timing_now),
        subtitle = copy.text(R.string.pulse_creation_timing_now_desc),
        answer = PulseTimingAnswer.Now,
    ),
    TimingChoice(
        title = copy.text(R.string.pulse_creation_timing_anytime),
        subtitle = copy.text(R.string.pulse_creation_timing_anytime_desc),
        answer = PulseTimingAnswer.Anytime,
    ),
    TimingChoice(
        title = copy.text(R.string.pulse_creation_timing_exact),
        subtitle = copy.text(R.string.pulse_creation_timing_exact_desc),
        answer = PulseTimingAnswer.Exact(""),
    ),
    TimingChoice(
        title = copy.text(R.string.pulse_creation_timing_range),
        subtitle = copy.text(R.string.pulse_creation_timing_range_desc),
        answer = PulseTimingAnswer.Range("", "", if (copy.isPersian) "Asia/Tehran" else "UTC", null),
    ),
    TimingChoice(
        title = copy.text(R.string.pulse_creation_timing_weekly),
        subtitle = copy.text(R.string.pulse_creation_timing_weekly_desc),
        answer = PulseTimingAnswer.Weekly(emptyList(), "", if (copy.isPersian) "Asia/Tehran" else "UTC", null),
    ),
)

/**
 * Compares only the runtime classes, so two Exact values with different starts count as the same
 * mode.
 */
private fun PulseTimingAnswer?.sameMode(other: PulseTimingAnswer): Boolean =
    this != null && this::class == other::class

/**
 * Only the three modes with fields return true. Null, Now and Anytime return false.
 */
private fun PulseTimingAnswer?.needsDetails(): Boolean =
    this is PulseTimingAnswer.Exact ||
        this is PulseTimingAnswer.Range ||
        this is PulseTimingAnswer.Weekly

// Partial input keeps its 'T' separator so the missing half can be filled in later;
// only a complete value gets seconds and a zone offset.
fun exactDateTime(date: String, time: String, isPersian: Boolean): String = when {
    // Examples: ("", "") gives "", ("", "09:30") gives "T09:30", ("d", "") gives "dT", and ("d",
    // "09:30") gives "dT09:30:00+03:30" when isPersian is set and "dT09:30:00Z" otherwise. Parsed
    // back by ExactTimingFields, "T09:30" gives date "" and time "09:30".
    date.isBlank() && time.isBlank() -> ""
    date.isBlank() -> "T$time"
    time.isBlank() -> "${date}T"
    else -> "${date}T$time:00${if (isPersian) "+03:30" else "Z"}"
}

/**
 * Maps each weekday to its label in the current copy. The when has no else, so a new PulseWeekday
 * entry will not compile until it gets a label here.
 */
private fun weekday(copy: PulseCreationCopy, day: PulseWeekday): String = copy.text(
    when (day) {
        PulseWeekday.Saturday -> R.string.pulse_creation_weekday_saturday
        PulseWeekday.Sunday -> R.string.pulse_creation_weekday_sunday
        PulseWeekday.Monday -> R.string.pulse_creation_weekday_monday
        PulseWeekday.Tuesday -> R.string.pulse_creation_weekday_tuesday
        PulseWeekday.Wednesday -> R.string.pulse_creation_weekday_wednesday
        PulseWeekday.Thursday -> R.string.pulse_creation_weekday_thursday
        PulseWeekday.Friday -> R.string.pulse_creation_weekday_friday
    },
)
