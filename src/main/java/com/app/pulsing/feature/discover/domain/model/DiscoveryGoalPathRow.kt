/*
 * Holds one goal path's category, its global and viewer-visible pulse counts, a popularity flag
 * and an endpoint string.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryGoalPathRow(
    val goalPath: DiscoveryCategory,
    val globalPulseCount: Int,
    val viewerVisiblePulseCount: Int,
    val isMostPopular: Boolean,
    val endpoint: String,
)
