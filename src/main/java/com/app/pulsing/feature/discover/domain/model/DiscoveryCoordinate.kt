/*
 * Holds one point with longitude declared before latitude, which fixes the positional constructor
 * order.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryCoordinate(
    val longitude: Double,
    val latitude: Double,
)
