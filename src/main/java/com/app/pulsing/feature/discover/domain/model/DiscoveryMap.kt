/*
 * Bundles one map discovery response: viewport, items and represented pulse count, plus coverage,
 * clustering, privacy and refresh metadata.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryMap(
    val viewport: DiscoveryMapViewport,
    val items: List<DiscoveryMapItem>,
    val representedPulseCount: Int,
    val coverage: DiscoveryMapCoverage,
    val clustering: DiscoveryMapClustering,
    val privacy: DiscoveryMapPrivacy,
    val clientRefresh: DiscoveryMapRefresh,
)
