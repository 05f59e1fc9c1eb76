/*
 * Describes a province by id and name, with a center coordinate and a city count.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryProvince(
    val id: String,
    val name: String,
    val center: DiscoveryLocationCoordinate,
    val cityCount: Int
)
