/*
 * Marks which end of a date range is meant, start or end.
 */
package com.app.pulsing.feature.discover.presentation.filter

enum class DiscoveryFilterDateBoundary {
    From,
    To,
}
