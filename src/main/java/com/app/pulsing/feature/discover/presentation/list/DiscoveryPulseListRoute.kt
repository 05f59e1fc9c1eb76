/*
 * Connects a discovery pulse list screen to its view model and to host navigation callbacks. A
 * view model is created or reused per list id, and its state is collected in a lifecycle-aware
 * way. Inputs from the host (language, subscription refresh key, filters synced from a parent)
 * reach the view model as actions. One-time requests carried in state, such as opening filters or
 * reporting restored access, are keyed on revision counters. Each request runs its host callback,
 * then reports the handled revision back to the view model.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryStringsProvider
import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement

@Composable
fun DiscoveryPulseListRoute(
    language: AppLanguage,
    destination: DiscoveryGoalPathDestination,
    repository: DiscoveryRepository,
    listId: Long,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenHelp: () -> Unit,
    onOpenMap: (DiscoveryMapDestination) -> Unit,
    onOpenFilters: (DiscoveryFilters, DiscoveryFilterContract, (DiscoveryFilters) -> Unit) -> Unit,
    onOpenProfile: (String) -> Unit,
    onOpenImmediateHelp: () -> Unit,
    onSubscriptionRequired: (DiscoverySubscriptionRequirement) -> Unit,
    onSubscriptionAccessRestored: () -> Unit,
    subscriptionRefreshKey: Long = 0L,
    synchronizedFilters: DiscoveryFilters? = null,
    onSynchronizedFiltersConsumed: () -> Unit = {},
) {
    DiscoveryStringsProvider(language) {
        // The key gives each list id its own view model within the same store owner, so list 42
        // uses "discovery-pulses-42". The factory is used only when no view model exists yet under
        // that key.
        val viewModel: DiscoveryPulseListViewModel = viewModel(
            key = "discovery-pulses-$listId",
            factory = discoveryPulseListViewModelFactory(
                destination = destination,
                repository = repository,
            ),
        )
        val state by viewModel.state.collectAsStateWithLifecycle()
        // This runs on first composition and again whenever the language value changes.
        LaunchedEffect(language) {
            viewModel.onAction(DiscoveryPulseListAction.LanguageChanged(language))
        }
        LaunchedEffect(subscriptionRefreshKey) {
            viewModel.onAction(DiscoveryPulseListAction.SubscriptionRefreshObserved(subscriptionRefreshKey))
        }
        LaunchedEffect(synchronizedFilters) {
            // A null value means nothing is pending, and in that case the consumed callback is not
            // invoked.
            val parent = synchronizedFilters ?: return@LaunchedEffect
            // Compare with the current search text so that only real filter changes are applied.
            if (parent.copy(query = state.searchText).canonical() != state.filters) {
                viewModel.onAction(DiscoveryPulseListAction.ApplyFilters(parent))
            }
            // This is called whether or not the filters differed, which lets the host clear the
            // value it passed down.
            onSynchronizedFiltersConsumed()
        }
        // A revision of 0 means no request is pending. Because the effect is keyed on the
        // revision, each new positive revision fires the effect once.
        LaunchedEffect(state.filterRequestRevision) {
            val revision = state.filterRequestRevision
            if (revision > 0L) {
                // The filter screen returns its result through this lambda, which feeds the chosen
                // filters back to the view model as a new ApplyFilters action.
                onOpenFilters(state.filters, state.filterContract) { updated ->
                    viewModel.onAction(DiscoveryPulseListAction.ApplyFilters(updated))
                }
                viewModel.onAction(DiscoveryPulseListAction.FilterRequestConsumed(revision))
            }
        }
        // The effect restarts only when the requirement value changes, so an equal requirement
        // does not notify the host a second time.
        LaunchedEffect(state.subscriptionRequirement) {
            val requirement = state.subscriptionRequirement ?: return@LaunchedEffect
            onSubscriptionRequired(requirement)
        }
        LaunchedEffect(state.accessRestoredRevision) {
            val revision = state.accessRestoredRevision
            if (revision > 0L) {
                onSubscriptionAccessRestored()
                viewModel.onAction(DiscoveryPulseListAction.AccessRestoredConsumed(revision))
            }
        }
        DiscoveryPulseListScreen(
            language = language,
            state = state,
            onAction = viewModel::onAction,
            onBack = onBack,
            onOpenSettings = onOpenSettings,
            onOpenHelp = onOpenHelp,
            onOpenMap = onOpenMap,
            onOpenProfile = onOpenProfile,
            onOpenImmediateHelp = onOpenImmediateHelp,
        )
    }
}
