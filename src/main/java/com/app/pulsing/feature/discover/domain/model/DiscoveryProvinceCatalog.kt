/*
 * Pairs a catalog version string with the list of provinces it contains.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryProvinceCatalog(
    val catalogVersion: String,
    val items: List<DiscoveryProvince>
)
