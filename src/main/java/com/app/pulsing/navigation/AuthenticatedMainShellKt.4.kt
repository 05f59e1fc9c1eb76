/*
 * Builds the discovery detail and list screens inside the signed-in shell, passing navigator
 * methods straight through as callbacks. Neither screen owns its dialog or filter state: both
 * write into MutableState holders supplied by the caller, tagging each dialog with the
 * destination's entry id. Opening filters publishes a numbered request. Results come back through
 * a sync holder keyed by goal path id, which the list reads and clears once it has used them.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.detail.DiscoveryDetailRoute
import com.app.pulsing.feature.discover.presentation.list.DiscoveryPulseListRoute

// The detail and list discovery tabs of the authenticated shell and the small callbacks they
// pass on for popping, dialogs and filter syncing.
@Composable
private fun discoveryDetailTab(
    language: AppLanguage,
    destination: MainTabDestination,
    repository: DiscoveryRepository,
    navigator: MainTabNavigator,
    dialogState: MutableState<DiscoveryDialogState?>
) {
    // requireNotNull throws when the destination has no discovery root, so this tab must only be
    // used for destinations that carry one.
    DiscoveryDetailRoute(
        language = language,
        root = requireNotNull(destination.discoveryRoot),
        repository = repository,
        entryId = destination.entryId,
        onBack = { navigator.pop() },
        onOpenTeamMember = navigator::openTeamMember,
        onOpenHelp = { dialogState.value = DiscoveryDialogState.Help(destination.entryId) },
        onOpenPulseDetail = navigator::openPulseDetail,
        onOpenEditPulse = navigator::openEditPulse
    )
}

/**
 * The back action comes from the caller here, not from navigator.pop as in the detail tab.
 */
@Composable
private fun discoveryListTab(
    language: AppLanguage,
    destination: MainTabDestination,
    repository: DiscoveryRepository,
    navigator: MainTabNavigator,
    onBack: () -> Unit,
    dialogState: MutableState<DiscoveryDialogState?>,
    refreshCurrentRequestId: Long,
    filterRequestId: MutableState<Long>,
    filterRequest: MutableState<DiscoveryFilterRequest?>,
    filterSync: MutableState<DiscoveryFilterSync?>
) {
    // This is the same precondition as in the detail tab: a destination without a goal path throws
    // here.
    val goalPath = requireNotNull(destination.discoveryGoalPath)
    // In onOpenFilter, the counter is bumped before the request is built, so each request gets a
    // new id. For example, it goes from 4 to 5 even when the filters are unchanged.
    DiscoveryPulseListRoute(
        language = language,
        goalPath = goalPath,
        repository = repository,
        sourceEntryId = destination.entryId,
        onBack = onBack,
        onOpenTeamMember = navigator::openTeamMember,
        onOpenHelp = { dialogState.value = DiscoveryDialogState.Help(destination.entryId) },
        onOpenPulseDetail = navigator::openPulseDetail,
        onOpenFilter = { filters, filterContract, onApplyFilters ->
            filterRequestId.value += 1L
            filterRequest.value = DiscoveryFilterRequest(
                filters = filters,
                contract = filterContract,
                requestId = filterRequestId.value,
                onApply = onApplyFilters
            )
        },
        onOpenEditPulse = navigator::openEditPulse,
        onOpenPulseConfirmation = {
            dialogState.value = DiscoveryDialogState.ImmediateHelp(destination.entryId)
        },
        onOpenSubscriptionDialog = { requirement ->
            dialogState.value = DiscoveryDialogState.Subscription(
                sourceEntryId = destination.entryId,
                requirement = requirement
            )
        },
        onDismissSubscriptionDialog = {
            if ((dialogState.value as? DiscoveryDialogState.Subscription)
                    ?.sourceEntryId == destination.entryId
            ) {
                // Clears only a subscription dialog opened from this same entry. Help dialogs and
                // those from other entries stay open.
                dialogState.value = null
            }
        },
        refreshCurrentRequestId = refreshCurrentRequestId,
        filterRequest = filterSync.value
            ?.takeIf { it.goalPathId == destination.discoveryGoalPath?.goalPathId }
            ?.filters,
        onConsumeFilterRequest = {
            if (filterSync.value?.goalPathId == destination.discoveryGoalPath?.goalPathId) {
                // Clears only a sync for this goal path, so another path's pending filters
                // survive. The filterRequest above is likewise null for a mismatched path.
                filterSync.value = null
            }
        }
    )
}
