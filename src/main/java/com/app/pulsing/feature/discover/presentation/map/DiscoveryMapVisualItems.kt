/*
 * Turns map items into what the map draws, collapsing city-center pulses of one city into a single
 * aggregate marker. discoveryCityAggregates groups pulses by a trimmed city key, and
 * discoveryMapVisualItems looks those aggregates up by city id and swaps them in while keeping
 * input order.
 */
package com.app.pulsing.feature.discover.presentation.map

import com.app.pulsing.feature.discover.domain.model.DiscoveryCoordinate
import com.app.pulsing.feature.discover.domain.model.DiscoveryLocation
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapLocationPrecision

internal fun discoveryMapVisualItems(
    items: List<DiscoveryMapItem>,
    allMatchingPulsesRepresented: Boolean = true,
): List<DiscoveryMapVisualItem> {
    // Aggregates are built from the whole pulse list first, so the pass below can tell for each
    // pulse whether its city qualified.
    val aggregateByCityId = discoveryCityAggregates(
        pulses = items.filterIsInstance<DiscoveryMapItem.Pulse>(),
        allMatchingPulsesRepresented = allMatchingPulsesRepresented,
    ).associateBy { aggregate -> aggregate.cityId }
    val renderedCityAggregateIds = mutableSetOf<String>()

    // Pulses belonging to an aggregated city are replaced by that aggregate, emitted once
    // at the position of the first such pulse; everything else is shown as-is.
    return items.mapNotNull { item ->
        val pulse = item as? DiscoveryMapItem.Pulse
        val cityAggregateId = pulse?.cityAggregationKey()?.id
        val cityAggregate = cityAggregateId?.let(aggregateByCityId::get)
        // A pulse whose city has only one pulse finds no aggregate and stays a single Server item.
        if (pulse != null && cityAggregateId != null && cityAggregate != null) {
            // add returns true only the first time an id is seen; e.g. pulses A1, B, A2 of city A
            // yield [aggregate A, B].
            if (renderedCityAggregateIds.add(cityAggregateId)) cityAggregate else null
        } else {
            DiscoveryMapVisualItem.Server(item)
        }
    }
}

internal fun discoveryCityAggregates(
    pulses: List<DiscoveryMapItem.Pulse>,
    allMatchingPulsesRepresented: Boolean = true,
): List<DiscoveryMapVisualItem.CityAggregate> {
    return pulses
        .mapNotNull { pulse -> pulse.cityAggregationKey()?.let { key -> key to pulse } }
        .groupBy(
            keySelector = { (key, _) -> key.id },
            valueTransform = { (_, pulse) -> pulse },
        )
        // Only cities with more than one city-center pulse are aggregated.
        .filterValues { groupedPulses -> groupedPulses.size > 1 }
        .map { (cityId, groupedPulses) ->
            val cityName = groupedPulses.first().cityAggregationKey()?.name ?: cityId
            // The marker sits at the mean of member coordinates, e.g. longitudes 10 and 12 give
            // 11; exactCount is the group size, or null when allMatchingPulsesRepresented is
            // false.
            DiscoveryMapVisualItem.CityAggregate(
                id = "city-aggregate:$cityId",
                coordinate = DiscoveryCoordinate(
                    longitude = groupedPulses.map { pulse -> pulse.coordinate.longitude }.average(),
                    latitude = groupedPulses.map { pulse -> pulse.coordinate.latitude }.average(),
                ),
                cityId = cityId,
                cityName = cityName,
                pulses = groupedPulses,
                exactCount = groupedPulses.size.takeIf { allMatchingPulsesRepresented },
            )
        }
}

/**
 * Yields a key only for city-center pulses in a city with a non-blank id and a non-blank name;
 * otherwise null keeps the pulse out of every aggregate.
 */
private fun DiscoveryMapItem.Pulse.cityAggregationKey(): CityAggregationKey? {
    if (locationPrecision != DiscoveryMapLocationPrecision.CityCenter) return null

    val location = card.pulse.location as? DiscoveryLocation.City ?: return null
    val city = location.city ?: return null
    // Trimming lets ids that differ only by surrounding spaces group together.
    val cityId = city.id.trim().takeIf(String::isNotEmpty) ?: return null
    // Falls back to the province name when the city has no usable name.
    val cityName = city.name?.trim()?.takeIf(String::isNotEmpty)
        ?: location.province?.name?.trim()?.takeIf(String::isNotEmpty)
        ?: return null

    return CityAggregationKey(id = cityId, name = cityName)
}

/**
 * Groups city-center pulses by trimmed city id; name is the label the aggregate shows.
 */
private data class CityAggregationKey(
    val id: String,
    val name: String,
)
