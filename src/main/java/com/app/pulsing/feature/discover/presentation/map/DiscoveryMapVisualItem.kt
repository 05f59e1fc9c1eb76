/*
 * Wraps discovery map entries for rendering: each is either one item shown as-is or a city
 * aggregate standing in for several pulses.
 */
package com.app.pulsing.feature.discover.presentation.map

import com.app.pulsing.feature.discover.domain.model.DiscoveryCoordinate
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem

sealed interface DiscoveryMapVisualItem {
    val id: String
    val coordinate: DiscoveryCoordinate

    data class Server(val item: DiscoveryMapItem) : DiscoveryMapVisualItem {
        override val id: String = item.id
        override val coordinate: DiscoveryCoordinate = item.coordinate
    }

    /**
     * The builder supplies id and coordinate; a null exactCount means no exact total is claimed.
     */
    data class CityAggregate(
        override val id: String,
        override val coordinate: DiscoveryCoordinate,
        val cityId: String,
        val cityName: String,
        val pulses: List<DiscoveryMapItem.Pulse>,
        val exactCount: Int?,
    ) : DiscoveryMapVisualItem
}
