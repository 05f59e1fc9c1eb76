/*
 * Describes one pulse by its title path, category, publication time, immediacy flag and tier, with
 * optional timing, location and public features.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryPulse(
    val id: String,
    val titlePath: List<DiscoveryTitlePathItem>,
    val categoryType: DiscoveryCategoryType,
    val publishedAt: String,
    val isImmediate: Boolean,
    val timing: DiscoveryTiming?,
    val location: DiscoveryLocation?,
    val publicationTier: DiscoveryTier,
    val publicFeatures: DiscoveryPublicFeatures?
)
