/*
 * Models what a discovery map can show: either a cluster that stands for several pulses, or a
 * single pulse with its card.
 */
package com.app.pulsing.feature.discover.domain.model

/** Closed public map discriminated union; cluster exposes no Pulse id array. */
sealed interface DiscoveryMapItem {
    /**
     * Both variants expose id and coordinate, so callers can key and place any item without
     * checking its subtype.
     */
    val id: String
    val coordinate: DiscoveryCoordinate

    /**
     * A cluster carries only a count, which may be a lower bound, along with bounds, an expand
     * flag and an optional expansion zoom.
     */
    data class Cluster(
        override val id: String,
        override val coordinate: DiscoveryCoordinate,
        val count: Int,
        val countIsLowerBound: Boolean,
        val bounds: DiscoveryMapBounds,
        val canExpand: Boolean,
        val expansionZoom: Double?,
        val clientAction: DiscoveryClientAction,
    ) : DiscoveryMapItem

    /**
     * A pulse pairs its coordinate with a precision level, an optional accuracy radius and a flag
     * for an adjusted display coordinate.
     */
    data class Pulse(
        override val id: String,
        override val coordinate: DiscoveryCoordinate,
        val displayCoordinateAdjusted: Boolean,
        val locationPrecision: DiscoveryMapLocationPrecision,
        val accuracyRadiusMeters: Double?,
        val card: DiscoveryPulseCard,
    ) : DiscoveryMapItem
}
