/*
 * Renders the date part of the discovery filter: a rounded card with a "from" field and a "to"
 * field, each showing a localized date or a placeholder. The caller owns both dates and gets every
 * tap back through two shared callbacks, tagged with which boundary was tapped. Dates are turned
 * into text by splitting them into calendar parts for the chosen language and looking up the month
 * name in a list built by filterMonthNames.
 */
package com.app.pulsing.feature.discover.presentation.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.pulsingCalendarParts
import com.app.pulsing.core.designsystem.component.PulsingPersianMonthNameResources
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import java.time.LocalDate

/**
 * Holds no state of its own: it draws whatever dates it is given and only reports taps, so a
 * picker or a clear action shows up here only after the caller passes new values back in.
 */
@Composable
fun DiscoveryFilterDateRange(
    language: AppLanguage,
    date: LocalDate?,
    dateTo: LocalDate?,
    onOpen: (DiscoveryFilterDateBoundary) -> Unit,
    onClear: (DiscoveryFilterDateBoundary) -> Unit,
    modifier: Modifier = Modifier
) {
    // Padding comes after background, so the 16dp inset sits inside the rounded surface, not
    // around it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = pulsingDiscoveryColors.searchSurface,
                shape = RoundedCornerShape(20.dp)
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Each field's lambdas fix the boundary before calling the shared handler, so one onOpen
        // and one onClear serve both fields; the two dates are never compared here.
        DiscoveryDateField(
            label = discoveryFilterStringResource(R.string.discover_filter_event_from),
            date = date,
            language = language,
            onOpen = { onOpen(DiscoveryFilterDateBoundary.From) },
            onClear = { onClear(DiscoveryFilterDateBoundary.From) }
        )
        DiscoveryDateField(
            label = discoveryFilterStringResource(R.string.discover_filter_event_to),
            date = dateTo,
            language = language,
            onOpen = { onOpen(DiscoveryFilterDateBoundary.To) },
            onClear = { onClear(DiscoveryFilterDateBoundary.To) }
        )
    }
}

/**
 * One labelled date row: tapping the row calls onOpen, and a clear button appears only while a
 * date is set.
 */
@Composable
private fun DiscoveryDateField(
    label: String,
    date: LocalDate?,
    language: AppLanguage,
    onOpen: () -> Unit,
    onClear: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        PulsingText(
            text = label,
            color = pulsingDiscoveryColors.primaryText,
            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold)
        )
        // clip runs before background and the press handler, so both follow the 18dp rounded
        // shape; padding comes last, so the tappable area covers the whole row including its
        // padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(pulsingDiscoveryColors.strongSurface)
                .pulsingPressClickable(onClick = onOpen)
                .padding(start = 14.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text all width left over, which keeps the clear button at the
            // end; a null date shows the "select" string in the placeholder colour.
            PulsingText(
                text = date?.filterDateTitle(language)
                    ?: discoveryFilterStringResource(R.string.discover_filter_select),
                modifier = Modifier.weight(1f),
                color = if (date == null) {
                    pulsingDiscoveryColors.searchPlaceholder
                } else {
                    pulsingDiscoveryColors.primaryText
                },
                style = MaterialTheme.typography.bodyMedium
            )
            // The 48dp box around the 16dp icon makes the clear target larger than the icon it
            // shows.
            if (date != null) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .pulsingPressClickable(onClick = onClear),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_discover_close),
                        contentDescription = discoveryFilterStringResource(R.string.discover_filter_clear_date),
                        modifier = Modifier.size(16.dp),
                        tint = pulsingDiscoveryColors.secondaryText
                    )
                }
            }
        }
    }
}

@Composable
private fun LocalDate.filterDateTitle(language: AppLanguage): String {
    // Day, month and year come from pulsingCalendarParts for the given language, not straight from
    // the LocalDate. Month is treated as 1-based, so month 3 reads index 2, which holds that
    // calendar's third month.
    val parts = pulsingCalendarParts(language)
    // Unknown month numbers fall back to an empty name
    val monthName = filterMonthNames(language).getOrNull(parts.month - 1) ?: ""
    // With parts day 5, month 3, year 2024, this gives "5 " plus the string at index 2 plus "
    // 2024"; an out-of-range month leaves two spaces between day and year.
    return "${parts.day} $monthName ${parts.year}"
}

/**
 * Returns resolved month names in calendar order, with index 0 for month 1, which is what
 * filterDateTitle's month - 1 lookup relies on; both branches yield resource ids that are resolved
 * in the same map step.
 */
@Composable
fun filterMonthNames(language: AppLanguage): List<String> =
    if (language == AppLanguage.Persian) {
        // Persian uses the design system's shared month resource list, not the twelve
        // feature-local strings below.
        PulsingPersianMonthNameResources
    } else {
        // Twelve entries, so the valid month range is 1 to 12.
        listOf(
            R.string.discover_filter_month_1,
            R.string.discover_filter_month_2,
            R.string.discover_filter_month_3,
            R.string.discover_filter_month_4,
            R.string.discover_filter_month_5,
            R.string.discover_filter_month_6,
            R.string.discover_filter_month_7,
            R.string.discover_filter_month_8,
            R.string.discover_filter_month_9,
            R.string.discover_filter_month_10,
            R.string.discover_filter_month_11,
            R.string.discover_filter_month_12
        )
    }.map { resId -> discoveryFilterStringResource(resId) }
