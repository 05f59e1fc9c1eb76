package com.app.pulsing.feature.discover.presentation.map

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapBounds
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapViewportRequest
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureDetails
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement

private const val MapRefreshDebounceMillis = 250L

// Bounds are given as west, south, east, north.
private val InitialPersianDiscoveryMapViewport =
    DiscoveryMapViewportRequest(
        bounds = DiscoveryMapBounds(
            50.85,
            35.25,
            51.95,
            36.12,
        ),
        zoom = 10.0,
    )

private val InitialEnglishDiscoveryMapViewport =
    DiscoveryMapViewportRequest(
        bounds = DiscoveryMapBounds(
            54.73,
            24.77,
            55.83,
            25.64,
        ),
        zoom = 10.0,
    )

/**
 * Typed details or the raw error code each suffice, so the case is caught even when details hold
 * another type.
 */
private fun DiscoveryResult.Failure.isViewerContextChanged(): Boolean {
    return details is DiscoveryFailureDetails.ViewerContextChanged ||
        code == "errors.discovery.viewer_context_changed"
}

/**
 * Kind, details and code are checked independently, and any one is enough.
 */
private fun DiscoveryResult.Failure.isPaidAccessRequired(): Boolean {
    return kind == DiscoveryFailureKind.PaidAccessRequired ||
        details is DiscoveryFailureDetails.PaidAccessRequired ||
        code == "errors.billing.goal_discovery_requires_paid"
}

private fun DiscoveryResult.Failure.isMapCapacity(): Boolean {
    return details is DiscoveryFailureDetails.MapCapacityExceeded ||
        code == "errors.discovery.map_capacity_temporarily_exceeded"
}

/**
 * Only PaidAccessRequired details supply tier, action and entry point. Otherwise those stay null
 * and requiredTiers is empty, while code and message are always kept.
 */
private fun DiscoveryResult.Failure.toRequirement(): DiscoverySubscriptionRequirement {
    val paidAccess = details as? DiscoveryFailureDetails.PaidAccessRequired
    return DiscoverySubscriptionRequirement(
        code = code,
        message = message,
        currentTier = paidAccess?.currentTier,
        requiredTiers = paidAccess?.requiredTiers.orEmpty(),
        clientAction = paidAccess?.clientAction,
        purchaseEntryPoint = paidAccess?.purchaseEntryPoint,
    )
}

/**
 * The when is exhaustive, so adding an AppLanguage value fails compilation until it is given a
 * viewport.
 */
internal fun initialDiscoveryMapViewport(language: AppLanguage): DiscoveryMapViewportRequest {
    return when (language) {
        AppLanguage.Persian -> InitialPersianDiscoveryMapViewport
        AppLanguage.English -> InitialEnglishDiscoveryMapViewport
    }
}
