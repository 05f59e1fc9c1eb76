package com.app.pulsing.feature.pulse.presentation.create

/**
 * Private to this file, so only code here can use these modes.
 */
private enum class LocationMode {
    Anywhere,
    City,
    Point,
    Area,
}
