/*
 * Holds a city's id, name, center coordinate and its center accuracy as text.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryCity(
    val id: String,
    val name: String,
    val center: DiscoveryLocationCoordinate,
    val centerAccuracy: String,
)
