/*
 * Holds pulse counts at global, viewer-visible and located-visible levels, plus whether the map
 * can be shown.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryPulseSummary(
    val globalPulseCount: Int,
    val viewerVisiblePulseCount: Int,
    val locatedVisiblePulseCount: Int,
    val mapAvailable: Boolean,
)
