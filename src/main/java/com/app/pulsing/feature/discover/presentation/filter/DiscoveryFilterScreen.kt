/*
 * Renders the discovery filter as a full-screen scaffold with a close-and-help top bar, a
 * scrolling header with the filter groups, and a bottom apply button. Filter values come in
 * through DiscoveryFilterUiState, and edits go out as DiscoveryFilterAction through onAction. The
 * only state the screen keeps is which date boundary, if any, is being picked. A group's request
 * to open a date stores that boundary, which shows the picker seeded with the matching state date.
 * Confirming a date sends the matching change action and closes the picker again.
 */
package com.app.pulsing.feature.discover.presentation.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingArrowActionButton
import com.app.pulsing.core.designsystem.component.PulsingBottomActionSurface
import com.app.pulsing.core.designsystem.component.PulsingEventDatePickerCopy
import com.app.pulsing.core.designsystem.component.PulsingEventDatePicker
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.navigation.PulsingModalNavigationIcon
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.discoveryPageDescriptionStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryPageTitleStyle
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Dismiss, help and apply are handed straight to the caller. The default for today is evaluated on
 * each call that omits it, so passing a fixed date pins the picker's range.
 */
@Composable
fun DiscoveryFilterScreen(
    state: DiscoveryFilterUiState,
    onAction: (DiscoveryFilterAction) -> Unit,
    onDismiss: () -> Unit,
    onHelp: () -> Unit,
    onApply: () -> Unit,
    modifier: Modifier = Modifier,
    today: LocalDate = LocalDate.now(),
) {
    // Null means no picker is open, and From or To tells the picker which state date to read and
    // which action to send. Because this is plain remember, an open picker is lost if the activity
    // is recreated.
    var selectedDateBoundary by remember { mutableStateOf<DiscoveryFilterDateBoundary?>(null) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { DiscoveryFilterTopBar(onDismiss = onDismiss, onHelp = onHelp) },
        bottomBar = {
            PulsingBottomActionSurface(modifier = Modifier.pulsingBottomActionInsets()) {
                // Apply only calls onApply. Any state changes must already have been sent through
                // onAction.
                PulsingArrowActionButton(
                    label = discoveryFilterStringResource(R.string.discover_filter_apply),
                    onClick = onApply,
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { contentPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                // The content sits in one lazy item, so it scrolls as a single block. widthIn caps
                // it at 560dp on wide screens, and below that fillMaxWidth makes it span the
                // screen, centred by the LazyColumn's horizontal alignment.
                Column(
                    modifier = Modifier
                        .widthIn(max = 560.dp)
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 18.dp, end = 24.dp, bottom = 32.dp),
                ) {
                    DiscoveryFilterHeader()
                    // onOpenDate only records the requested boundary. Showing the picker happens
                    // in the block after the Scaffold.
                    DiscoveryFilterGroups(
                        state = state,
                        onAction = onAction,
                        onOpenDate = { selectedDateBoundary = it },
                    )
                }
            }
        }
    }

    // The picker is emitted after the Scaffold, so it exists only while a boundary is set. It
    // reads eventFrom or eventTo to match that boundary, and minimumDate is today, so earlier days
    // are never offered.
    selectedDateBoundary?.let { boundary ->
        DiscoveryEventDatePicker(
            language = state.language,
            selectedDate = if (boundary == DiscoveryFilterDateBoundary.From) state.eventFrom else state.eventTo,
            minimumDate = today,
            onDismiss = { selectedDateBoundary = null },
            onDateSelected = { date ->
                onAction(
                    if (boundary == DiscoveryFilterDateBoundary.From) {
                        // Both confirm branches clear the boundary after sending their action,
                        // which closes the picker. Dismissing also clears the boundary but sends
                        // nothing.
                        DiscoveryFilterAction.EventFromChanged(date)
                    } else {
                        DiscoveryFilterAction.EventToChanged(date)
                    },
                )
                selectedDateBoundary = null
            },
        )
    }
}

@Composable
private fun DiscoveryFilterTopBar(
    onDismiss: () -> Unit,
    onHelp: () -> Unit,
) {
    // The bar has an empty title and no divider, and its close icon is wired to onDismiss.
    PulsingModalTopNavigationBar(
        closeContentDescription = discoveryFilterStringResource(R.string.discover_filter_close),
        title = "",
        onClose = onDismiss,
        helpContentDescription = discoveryFilterStringResource(R.string.discover_filter_help),
        onHelp = onHelp,
        showDivider = false,
        navigationIcon = PulsingModalNavigationIcon.Close,
    )
}

@Composable
private fun DiscoveryFilterHeader() {
    val discoveryColors = pulsingDiscoveryColors
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .background(discoveryColors.greenSurface, RoundedCornerShape(14.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The null content description marks the icon as decorative next to the title
                // text.
                Icon(
                    painter = painterResource(R.drawable.ic_discover_filter),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
            // weight(1f) lets the title take the row width left after the 38dp icon tile and the
            // 10dp gap, so long titles wrap instead of pushing out of the row.
            PulsingText(
                text = discoveryFilterStringResource(R.string.discover_filter_title),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                style = discoveryPageTitleStyle(),
            )
        }
        PulsingText(
            text = discoveryFilterStringResource(R.string.discover_filter_description),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = discoveryPageDescriptionStyle(),
        )
    }
}

/**
 * Builds the localized picker text and the fixed list of days the picker may offer, then passes
 * confirm and dismiss straight through.
 */
@Composable
private fun DiscoveryEventDatePicker(
    language: AppLanguage,
    selectedDate: LocalDate?,
    minimumDate: LocalDate,
    onDismiss: () -> Unit,
    onDateSelected: (LocalDate) -> Unit,
) {
    // Every day from minimumDate up to and including the same day one month later.
    val selectableDates = remember(minimumDate) {
        // plusMonths clamps to the last valid day, so from the 31st of a month before a 30-day
        // month the end is the 30th. In that case DAYS.between gives 30, plus 1 gives 31 entries,
        // and index 0 is minimumDate itself. From the 10th of a 30-day month the end is the 10th,
        // which also gives 31 entries. The list is rebuilt only when minimumDate changes.
        List(ChronoUnit.DAYS.between(minimumDate, minimumDate.plusMonths(1)).toInt() + 1) { index ->
            minimumDate.plusDays(index.toLong())
        }
    }
    // Month names come from filterMonthNames for the same language passed to the picker, so labels
    // and formatting follow one language.
    PulsingEventDatePicker(
        copy = PulsingEventDatePickerCopy(
            title = discoveryFilterStringResource(R.string.discover_filter_date_picker_title),
            body = discoveryFilterStringResource(R.string.discover_filter_date_picker_body),
            day = discoveryFilterStringResource(R.string.discover_filter_date_picker_day),
            month = discoveryFilterStringResource(R.string.discover_filter_date_picker_month),
            year = discoveryFilterStringResource(R.string.discover_filter_date_picker_year),
            cancel = discoveryFilterStringResource(R.string.discover_filter_date_picker_cancel),
            confirm = discoveryFilterStringResource(R.string.discover_filter_date_picker_confirm),
            monthNames = filterMonthNames(language),
        ),
        language = language,
        selectedDate = selectedDate,
        availableDates = selectableDates,
        onDismiss = onDismiss,
        onConfirm = onDateSelected,
    )
}
