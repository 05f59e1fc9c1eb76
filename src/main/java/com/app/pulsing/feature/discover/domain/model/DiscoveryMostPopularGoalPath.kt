/*
 * Popular goal path value with separate global and viewer-visible pulse counts, plus an endpoint.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryMostPopularGoalPath(
    val goalPath: DiscoveryCategory,
    val globalPulseCount: Int,
    val viewerVisiblePulseCount: Int,
    val latestPublishedAt: String,
    val endpoint: String,
)
