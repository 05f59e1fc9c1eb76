/*
 * Builds the latitude/longitude box that encloses a circle of a given radius in meters around a
 * center point, treating the Earth as a sphere of EarthRadiusMeters. The bounds function turns the
 * radius into an angle, then into a latitude offset and a latitude-dependent longitude offset, and
 * adds each offset on both sides of the center. A fixed list of radius choices sits alongside it.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin

@Suppress("MagicNumber")
val PulseAreaRadiusOptions = listOf(100, 250, 500, 1_000, 5_000, 10_000)

@Suppress("MagicNumber")
private const val EarthRadiusMeters = 6_371_009.0

fun pulseAreaViewportBounds(
    center: PulseCoordinate,
    radiusMeters: Int,
): PulseAreaViewportBounds {
    // Zero or negative radii throw IllegalArgumentException before any math runs.
    require(radiusMeters > 0) { "Radius must be positive" }
    val latitude = center.latitude.toRadians()
    // Arc length over sphere radius gives the angle in radians, so 1000 m gives about 1.5696e-4
    // rad.
    val angularRadius = radiusMeters.toDouble() / EarthRadiusMeters
    // That 1000 m angle becomes about 0.008993 degrees north and south.
    val latitudeDelta = angularRadius.toDegrees()
    // Longitude span widens with latitude; clamped so asin stays defined near the poles.
    val longitudeDelta =
        asin((sin(angularRadius) / cos(latitude)).coerceIn(-1.0, 1.0))
            .toDegrees()
    // At latitude 60 degrees, where cos is 0.5, the 1000 m box reaches about 0.017986 degrees east
    // and west.
    return PulseAreaViewportBounds(
        southwest =
            PulseCoordinate(
                latitude = center.latitude - latitudeDelta,
                longitude = center.longitude - longitudeDelta,
            ),
        northeast =
            PulseCoordinate(
                latitude = center.latitude + latitudeDelta,
                longitude = center.longitude + longitudeDelta,
            ),
    )
}

private fun Double.toRadians(): Double = this * PI / @Suppress("MagicNumber") 180.0

private fun Double.toDegrees(): Double = this * @Suppress("MagicNumber") 180.0 / PI
