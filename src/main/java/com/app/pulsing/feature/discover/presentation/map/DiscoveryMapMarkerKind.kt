/*
 * Sealed set of map marker variants, so a `when` over them can cover every case without an else
 * branch.
 */
package com.app.pulsing.feature.discover.presentation.map

sealed interface DiscoveryMapMarkerKind {
    data class Pulse(val isGold: Boolean) : DiscoveryMapMarkerKind
    data class Cluster(val count: Int, val isLowerBound: Boolean) : DiscoveryMapMarkerKind
    /**
     * Unlike Cluster, count here is nullable, so a city marker can exist without any count.
     */
    data class CityAggregate(val count: Int?, val cityName: String) : DiscoveryMapMarkerKind
}
