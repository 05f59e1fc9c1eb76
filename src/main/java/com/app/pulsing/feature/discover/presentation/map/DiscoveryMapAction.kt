/*
 * Lists every input the discovery map screen can dispatch: actions without a payload are data
 * objects, and the rest are data classes.
 */
package com.app.pulsing.feature.discover.presentation.map

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapViewportRequest

/**
 * Sealed, so a when over an action can cover all thirteen cases without an else branch.
 */
sealed interface DiscoveryMapAction {
    data class LanguageChanged(val language: AppLanguage) : DiscoveryMapAction

    data object Reload : DiscoveryMapAction

    data class ViewportIdle(val viewport: DiscoveryMapViewportRequest) : DiscoveryMapAction

    data object InitialLocationRequested : DiscoveryMapAction

    data class PulseTapped(val pulseId: String) : DiscoveryMapAction

    data object ClearSelection : DiscoveryMapAction

    data class SubscriptionRefreshObserved(val revision: Long) : DiscoveryMapAction

    data object FilterTapped : DiscoveryMapAction

    data class ApplyFilters(val filters: DiscoveryFilters) : DiscoveryMapAction

    data object TogglePopup : DiscoveryMapAction

    /**
     * Data-class equality includes the revision, so acknowledgements with different revisions
     * never compare equal.
     */
    data class FilterRequestConsumed(val revision: Long) : DiscoveryMapAction

    data class AccessRestoredConsumed(val revision: Long) : DiscoveryMapAction

    data class FeedbackConsumed(val revision: Long) : DiscoveryMapAction
}
