/*
 * Checks a longitude/latitude box with a zoom before a map query, reporting the first failure
 * among bounds, zoom and span, in that order.
 */
package com.app.pulsing.feature.discover.domain.model

import kotlin.math.floor
import kotlin.math.pow

data class DiscoveryMapBounds(
    val west: Double,
    val south: Double,
    val east: Double,
    val north: Double,
) {
    /** Returns null when the bounds and zoom are valid; the allowed span halves with each zoom level. */
    fun validationError(zoom: Double): DiscoveryQueryValidationError? {
        // NaN or infinite edges make validRange false before any range check runs.
        val finiteBounds = listOf(west, south, east, north).all(Double::isFinite)
        // Requiring west < east rejects boxes that cross the antimeridian, as well as empty or
        // inverted ones.
        val validRange =
            finiteBounds &&
                west in -180.0..180.0 &&
                east in -180.0..180.0 &&
                south in -90.0..90.0 &&
                north in -90.0..90.0 &&
                west < east &&
                south < north
        if (!validRange) {
            return DiscoveryQueryValidationError.MapBounds
        }
        if (!zoom.isFinite() || zoom !in 0.0..20.0) {
            return DiscoveryQueryValidationError.MapZoom
        }
        val flooredZoom = floor(zoom)
        // Zoom 5.7 floors to 5, giving 5760/32 = 180 degrees of longitude and 2880/32 = 90 of
        // latitude; below zoom 4 the 360 and 180 caps apply.
        val maximumLongitudeSpan = minOf(360.0, 5760.0 / 2.0.pow(flooredZoom))
        val maximumLatitudeSpan = minOf(180.0, 2880.0 / 2.0.pow(flooredZoom))
        val exceedsSpan =
            east - west > maximumLongitudeSpan ||
                north - south > maximumLatitudeSpan
        return DiscoveryQueryValidationError.MapSpan.takeIf { exceedsSpan }
    }
}
