/*
 * Lists the timing choices for a discovery filter, each with its snake_case wire string.
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoveryFilterTiming(val wireValue: String) {
    Now("now"),
    Anytime("anytime"),
    DateRange("date_range"),
}
