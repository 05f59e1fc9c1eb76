/*
 * Carries one page of pulse cards with an optional next cursor, the applied filters and the
 * ordering keys as strings.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryPulsePage(
    val items: List<DiscoveryPulseCard>,
    val nextCursor: String?,
    val appliedFilters: DiscoveryFilters,
    val ordering: List<String>
)
