/*
 * Tests how map items become visual items, with pulses placed at a city centre grouped into one
 * aggregate per city. cityPulse copies the public pulse fixture and gives it a new id, a longitude
 * at latitude 35.7, city-centre precision and a city location, so only the city id, the name and
 * the position vary between test pulses.
 */
package com.app.pulsing.feature.discover.presentation.map

import com.app.pulsing.feature.discover.domain.model.DiscoveryCoordinate
import com.app.pulsing.feature.discover.domain.model.DiscoveryLocation
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapLocationPrecision
import com.app.pulsing.feature.discover.domain.model.DiscoveryRegion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DiscoveryMapVisualItemsTest {
    private fun cityPulse(id: String, cityId: String, cityName: String?, longitude: Double) =
        DiscoveryMapPreviewFixtures.publicPulse.let { base ->
            base.copy(
                id = id,
                coordinate = DiscoveryCoordinate(longitude, 35.7),
                locationPrecision = DiscoveryMapLocationPrecision.CityCenter,
                card = base.card.copy(
                    pulse = base.card.pulse.copy(
                        location = DiscoveryLocation.City(DiscoveryRegion("p", "Province"), DiscoveryRegion(cityId, cityName), "city_center"),
                    ),
                ),
            )
        }

    @Test
    fun cityCenterPulsesOfOneCityBecomeOneAggregateInPlaceOfTheFirst() {
        val cluster = DiscoveryMapPreviewFixtures.cluster
        val exact = DiscoveryMapPreviewFixtures.publicPulse
        // The city id has a leading space yet groups with "7" below, and the aggregate id uses the
        // trimmed value.
        val first = cityPulse("a", " 7", "Karaj", 50.0)
        val lone = cityPulse("b", "9", "Qom", 51.0)
        val second = cityPulse("c", "7", "Karaj", 52.0)

        // The cluster and the exact pulse sit between the city pulses to check that other items
        // keep their places.
        val items = discoveryMapVisualItems(listOf(cluster, first, exact, lone, second))

        // The aggregate takes the place of the first Karaj pulse, the second Karaj pulse is folded
        // into it, and the lone Qom pulse stays a plain item under its own id.
        assertEquals(listOf(cluster.id, "city-aggregate:7", exact.id, "b"), items.map { it.id })
        val aggregate = items[1] as DiscoveryMapVisualItem.CityAggregate
        assertEquals(listOf("a", "c"), aggregate.pulses.map(DiscoveryMapItem.Pulse::id))
        // Karaj pulses at longitudes 50 and 52 put the aggregate at 51, between them.
        assertEquals(51.0, aggregate.coordinate.longitude, 0.0)
        assertEquals(2, aggregate.exactCount)
        assertEquals("Karaj", aggregate.cityName)
    }

    @Test
    fun unrepresentedMatchesHideTheCountAndANamelessCityUsesItsProvince() {
        // Called directly with a blank and a null city name, and with not all matching pulses
        // represented.
        val aggregate = discoveryCityAggregates(
            listOf(cityPulse("a", "7", " ", 50.0), cityPulse("c", "7", null, 52.0)),
            allMatchingPulsesRepresented = false,
        ).single()

        // The count is null instead of the two pulses passed, because not all matches are
        // represented.
        assertNull(aggregate.exactCount)
        assertEquals("Province", aggregate.cityName)
    }
}
