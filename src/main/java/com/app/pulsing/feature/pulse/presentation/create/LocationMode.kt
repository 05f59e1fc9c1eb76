package com.app.pulsing.feature.pulse.presentation.create

/**
 * How a pulse location is given: anywhere, a catalog city, a map point or an area.
 */
internal enum class LocationMode {
    Anywhere,
    City,
    Point,
    Area,
}
