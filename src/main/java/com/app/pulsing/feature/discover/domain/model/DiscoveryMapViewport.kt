/*
 * Viewport value holding bounds plus requested and effective zoom as separate fields.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryMapViewport(
    val bounds: DiscoveryMapBounds,
    val requestedZoom: Double,
    val effectiveZoom: Double,
)
