/*
 * Formats an ISO-8601 instant string in the given zone. English uses a fixed US-locale pattern.
 * Other languages combine the pulsingCalendarParts day and year with a supplied month name and a
 * 24-hour time. Unparseable input falls back to the raw string.
 */
package com.app.pulsing.feature.settings.presentation.security

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.pulsingCalendarParts
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal fun formatAuthHistoryDate(
    value: String,
    language: AppLanguage,
    persianMonthNames: List<String> = emptyList(),
    zoneId: ZoneId = ZoneId.systemDefault()
): String {
    val instant = runCatching { Instant.parse(value) }.getOrNull() ?: return value
    val zonedDateTime = instant.atZone(zoneId)
    if (language == AppLanguage.English) {
        return DateTimeFormatter
            .ofPattern("MMM d, yyyy · HH:mm", Locale.US)
            .format(zonedDateTime)
    }
    val localDate = zonedDateTime.toLocalDate()
    val parts = localDate.pulsingCalendarParts(language)
    // Month is 1-based, so month 1 reads index 0. With the empty default list, this always returns
    // the raw value.
    val monthName = persianMonthNames.getOrNull(parts.month - 1) ?: return value
    val time = DateTimeFormatter
        .ofPattern("HH:mm", Locale.US)
        .format(zonedDateTime)
    return "${parts.day} $monthName ${parts.year} · $time"
}
