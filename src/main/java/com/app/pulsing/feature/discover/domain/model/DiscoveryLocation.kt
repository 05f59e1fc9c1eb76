/*
 * Describes where discovery searches: anywhere, or a city, area or point, each with an optional
 * province and city plus one extra detail.
 */
package com.app.pulsing.feature.discover.domain.model

sealed interface DiscoveryLocation {
    /**
     * Anywhere carries no region data, so it is a single shared object.
     */
    data object Anywhere : DiscoveryLocation

    data class City(
        val province: DiscoveryRegion?,
        val city: DiscoveryRegion?,
        val centerAccuracy: String?,
    ) : DiscoveryLocation

    data class Area(
        val province: DiscoveryRegion?,
        val city: DiscoveryRegion?,
        val radiusMeters: Double?,
    ) : DiscoveryLocation

    data class Point(
        val province: DiscoveryRegion?,
        val city: DiscoveryRegion?,
        val label: String?,
    ) : DiscoveryLocation
}
