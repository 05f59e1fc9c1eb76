/*
 * Holds today's trend items together with the day window's time zone and its bounds as strings.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryPopularToday(
    val dayTimeZone: String,
    val startsAt: String,
    val endsAt: String,
    val items: List<DiscoveryTrend>
)
