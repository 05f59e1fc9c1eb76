/*
 * Bundles one province with its list of cities, tagged by a catalog version string.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryCityCatalog(
    val catalogVersion: String,
    val province: DiscoveryProvince,
    val items: List<DiscoveryCity>,
)
