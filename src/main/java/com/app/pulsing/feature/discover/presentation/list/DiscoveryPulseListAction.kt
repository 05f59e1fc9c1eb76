/*
 * Defines a sealed set of actions for the discovery pulse list, so an exhaustive when over it must
 * handle each case. Most cases carry a value; FilterTapped and Retry are data objects with none.
 */
package com.app.pulsing.feature.discover.presentation.list

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters

sealed interface DiscoveryPulseListAction {
  data class LanguageChanged(val language: AppLanguage) : DiscoveryPulseListAction

  data class SearchChanged(val value: String) : DiscoveryPulseListAction

  data object FilterTapped : DiscoveryPulseListAction
  /**
   * Unlike FilterTapped, this carries a revision number and no other data.
   */
  data class FilterRequestConsumed(val revision: Long) : DiscoveryPulseListAction

  data class ApplyFilters(val filters: DiscoveryFilters) : DiscoveryPulseListAction

  data class ToggleExpanded(val pulseId: String) : DiscoveryPulseListAction

  /**
   * Holds the id of the pulse after which more pulses are requested.
   */
  data class LoadMore(val afterPulseId: String) : DiscoveryPulseListAction

  data object Retry : DiscoveryPulseListAction

  /**
   * This case and AccessRestoredConsumed also carry only a revision number.
   */
  data class SubscriptionRefreshObserved(val revision: Long) : DiscoveryPulseListAction

  data class AccessRestoredConsumed(val revision: Long) : DiscoveryPulseListAction
}
