/*
 * Carries extra server data for three failure cases whose names match DiscoveryErrorCode
 * constants; each case is a data class, so instances compare by value.
 */
package com.app.pulsing.feature.discover.domain.repository

import com.app.pulsing.feature.discover.domain.model.DiscoveryClientAction
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier

/** Rich server failure metadata for discovery failures. */
sealed interface DiscoveryFailureDetails {
  data class ViewerContextChanged(
    val previousTier: DiscoveryTier,
    val currentTier: DiscoveryTier,
    val clientAction: DiscoveryClientAction,
  ) : DiscoveryFailureDetails

  /**
   * recommendedZoomDelta and executionBudgetMilliseconds are plain Ints, with no range enforced
   * here.
   */
  data class MapCapacityExceeded(
    val clientAction: DiscoveryClientAction,
    val retryable: Boolean,
    val preserveCurrentMarkers: Boolean,
    val recommendedZoomDelta: Int,
    val executionBudgetMilliseconds: Int,
  ) : DiscoveryFailureDetails

  /**
   * requiredTiers may hold several tiers, and nothing here keeps currentTier out of that list.
   */
  data class PaidAccessRequired(
    val feature: String,
    val currentTier: DiscoveryTier,
    val requiredTiers: List<DiscoveryTier>,
    val clientAction: DiscoveryClientAction,
    val purchaseEntryPoint: String,
  ) : DiscoveryFailureDetails
}
