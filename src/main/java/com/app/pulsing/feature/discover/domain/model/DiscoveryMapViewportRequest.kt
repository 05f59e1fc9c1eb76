/*
 * Value carrying bounds and a single zoom level for a viewport request.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryMapViewportRequest(
    val bounds: DiscoveryMapBounds,
    val zoom: Double,
)
