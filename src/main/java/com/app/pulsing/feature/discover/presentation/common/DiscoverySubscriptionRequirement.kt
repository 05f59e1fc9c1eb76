/*
 * Plain data describing a discovery subscription gate; every field is nullable except
 * requiredTiers, which may still be empty.
 */
package com.app.pulsing.feature.discover.presentation.common

import com.app.pulsing.feature.discover.domain.model.DiscoveryClientAction
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier

data class DiscoverySubscriptionRequirement(
    val code: String?,
    val message: String?,
    val currentTier: DiscoveryTier?,
    val requiredTiers: List<DiscoveryTier>,
    val clientAction: DiscoveryClientAction?,
    val purchaseEntryPoint: String?
)
