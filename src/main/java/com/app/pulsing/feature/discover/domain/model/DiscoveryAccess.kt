/*
 * Holds the current tier, whether the pulse list and map may be viewed, the required tiers and an
 * optional client action.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryAccess(
    val currentTier: DiscoveryTier,
    val canViewPulseList: Boolean,
    val canViewMap: Boolean,
    val requiredTiers: List<DiscoveryTier>,
    val clientAction: DiscoveryClientAction?,
)
