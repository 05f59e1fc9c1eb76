/*
 * Holds a map response's privacy settings: how private coordinates are handled, as a string, plus
 * three boolean flags.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryMapPrivacy(
    val privateCoordinates: String,
    val exactPrivateCoordinatesReturned: Boolean,
    val viewportSelectionUsesPrivateApproximateCoordinate: Boolean,
    val maximumZoomFanoutUsesSafeCoordinatesOnly: Boolean,
)
