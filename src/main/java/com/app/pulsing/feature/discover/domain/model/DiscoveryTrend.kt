/*
 * Describes one ranked trend with its categories, total and viewer-visible pulse counts, and
 * endpoint.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryTrend(
    val rank: Int,
    val isTopTrend: Boolean,
    val root: DiscoveryCategory,
    val goalPath: DiscoveryCategory,
    val pulseCount: Int,
    val viewerVisiblePulseCount: Int,
    val latestPublishedAt: String,
    val endpoint: String,
)
