package com.app.pulsing.feature.discover.presentation.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureDetails
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement

private const val SearchDebounceMillis = 300L

internal fun DiscoveryResult.Failure.shouldRetryFirstPage(): Boolean {
    return kind == DiscoveryFailureKind.Conflict ||
        code == "errors.discovery.viewer_context_changed"
}

/**
 * Every retry case also reloads. An invalid cursor code on its own reloads but does not retry.
 */
internal fun DiscoveryResult.Failure.shouldReloadFirstPage(): Boolean {
    return shouldRetryFirstPage() || code == "errors.discovery.invalid_cursor"
}

internal fun DiscoveryResult.Failure.isPaidAccessRequired(): Boolean {
    return kind == DiscoveryFailureKind.PaidAccessRequired ||
        code == "errors.billing.goal_discovery_requires_paid"
}

/**
 * Without a PaidAccessRequired payload, the tier and action fields are null and requiredTiers is
 * empty.
 */
internal fun DiscoveryResult.Failure.toRequirement(): DiscoverySubscriptionRequirement {
    val payload = details as? DiscoveryFailureDetails.PaidAccessRequired
    return DiscoverySubscriptionRequirement(
        code = code,
        message = message,
        currentTier = payload?.currentTier,
        requiredTiers = payload?.requiredTiers ?: emptyList(),
        clientAction = payload?.clientAction,
        purchaseEntryPoint = payload?.purchaseEntryPoint
    )
}

/**
 * current comes first, so a card already shown wins over a duplicate on a new page: current [a, b]
 * plus incoming [b, c] gives [a, b, c].
 */
internal fun mergePulses(
    current: List<DiscoveryPulseCard>,
    incoming: List<DiscoveryPulseCard>
): List<DiscoveryPulseCard> {
    // Keep the first occurrence of each pulse id.
    return (current + incoming).distinctBy { it.pulse.id }
}

fun discoveryPulseListViewModelFactory(
    destination: DiscoveryGoalPathDestination,
    repository: DiscoveryRepository
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    // Whatever modelClass asks for, this returns the list view model, hence the unchecked cast.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DiscoveryPulseListViewModel(destination, repository) as T
    }
}
